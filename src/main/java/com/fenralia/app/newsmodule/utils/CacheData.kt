@file:JvmName("CacheDataKt")
package com.fenralia.app.newsmodule.utils

import android.content.Context
import androidx.fragment.app.Fragment

private fun prefs(context: Context) = context.getSharedPreferences("news_list_cache", Context.MODE_PRIVATE)

/** Keeps the first page of a catalog's list (raw JSON) for the next start. */
fun saveData(fragment: Fragment, catalogID: String?, json: String) {
    val ctx = fragment.context ?: return
    prefs(ctx).edit().putString("catalog_$catalogID", json).apply()
}

fun readData(context: Context, catalogID: String?): String? = prefs(context).getString("catalog_$catalogID", null)
