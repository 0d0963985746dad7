/*
 * Sends like and unlike requests and keeps an in-memory set of the items the server reported as
 * liked, keyed by content type and id. action changes one item and likeStatus syncs a batch. Both
 * update the set before calling cb, and cb runs only when a reply can be used.
 */
package com.fenralia.app.newsmodule.addnewslike.m

import android.content.Context
import com.fenralia.app.newsmodule.utils.NewsApi
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.user.utils.RxUtils

/** Like / unlike and the known like state per (type, id); replies `{state, message, data:{status}}` and `{state, data:[{id, status}]}`. */
object LikeManager {
    /**
     * Keys have the form "type:id", so type 2 and id "88" give "2:88". The set lives only in
     * memory and starts empty.
     */
    private val liked = HashSet<String>()

    @JvmStatic
    fun status(type: Int, id: String) = liked.contains("$type:$id")

    @JvmStatic
    fun action(context: Context, voteCode: String, userId: String, type: Int, cb: () -> Unit) {
        NewsApi.api.likeAction(userId, voteCode, type).compose(RxUtils.schedulersTransformer()).subscribe({
            if (it.optBoolean("state")) {
                // Status 1 marks the item liked and any other status clears it. A failed state
                // shows the server message instead and skips cb.
                if (it.optJSONObject("data")?.optInt("status") == 1) liked.add("$type:$voteCode") else liked.remove("$type:$voteCode")
                cb()
            } else ToastUtil.show(context, it.optString("message"))
        }, { ToastUtil.show(context, it.message) })
    }

    @JvmStatic
    fun likeStatus(userId: String, ids: ArrayList<String>, type: Int, cb: () -> Unit) {
        // An empty id list sends no request and never calls cb.
        if (ids.isEmpty()) return
        NewsApi.api.likeStatus(userId, ids.joinToString(","), type).compose(RxUtils.schedulersTransformer()).subscribe({
            // A reply without a data array, or a request error, leaves the set unchanged and skips
            // cb.
            val arr = it.optJSONArray("data") ?: return@subscribe
            for (i in 0 until arr.length()) arr.optJSONObject(i)?.let { o ->
                val key = "$type:" + o.optString("id")
                if (o.optInt("status") == 1) liked.add(key) else liked.remove(key)
            }
            cb()
        }, { it.printStackTrace() })
    }
}
