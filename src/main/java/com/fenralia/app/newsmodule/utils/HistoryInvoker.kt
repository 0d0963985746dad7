/*
 * Posts one browse-history entry through NewsApi and reports the server's reply, or the request
 * error, to AddHistoryCallback.
 */
package com.fenralia.app.newsmodule.utils

import com.fenralia.app.newsmodule.model.AddHistoryParamsData
import com.fenralia.app.user.utils.RxUtils

/** Records an opened item in the user's browse history. */
class HistoryInvoker {
    interface AddHistoryCallback {
        fun onResult(success: Boolean, message: String)
        fun onFailue(message: String, errorCode: Int)
    }

    /**
     * A reply with state false still goes to onResult with success false. Only a failed request
     * reaches onFailue, with code -1 and an empty message when the error has none.
     */
    fun addHistory(userId: String, data: AddHistoryParamsData, cb: AddHistoryCallback) {
        NewsApi.api.addHistory(userId, data.source, data.source_id, data.type, data.title, data.summary, data.url, data.logo)
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ cb.onResult(it.optBoolean("state"), it.optString("message")) }, { cb.onFailue(it.message ?: "", -1) })
    }
}
