/*
 * Gson model for the politics/list reply; both data and meta may be null.
 */
package com.dralania.model.list

/** Reply of politics/list: {"state":true,"data":{"meta":[PoliticsListItem...]}}. */
class PoliticListListResult {
    val state = false
    val data: Data? = null

    class Data {
        val meta: List<PoliticsListItem>? = null
    }
}
