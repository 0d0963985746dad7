/*
 * Parses the navigation reply: the base fields first, then each object in the data array as a
 * CatalogItem. Non-object entries are skipped. Without a data array, catalogs keeps its previous
 * value.
 */
package com.fenralia.app.newsmodule.model

import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.CatalogItem
import org.json.JSONObject

/** Navigation reply `{state, data:[catalog]}`. */
class NavigateListReciver : BaseMessageReciver() {
    var catalogs: MutableList<CatalogItem>? = null

    override fun readFromJson(json: JSONObject?) {
        super.readFromJson(json)
        val arr = json?.optJSONArray("data") ?: return
        catalogs = (0 until arr.length()).mapNotNull { arr.optJSONObject(it)?.let(CatalogItem::parse) }.toMutableList()
    }
}
