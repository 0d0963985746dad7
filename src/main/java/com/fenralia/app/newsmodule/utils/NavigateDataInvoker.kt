/*
 * Fetches navigation entries from NewsApi, parses them into a NavigateListReciver and reports
 * success, or the server's message, to the callback. Both entry points go through load, which
 * keeps at most one request in disposable; cancel drops it.
 */
package com.fenralia.app.newsmodule.utils

import android.app.Activity
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.newsmodule.model.NavigateListReciver
import com.fenralia.app.user.utils.RxUtils
import io.reactivex.disposables.Disposable

/** Loads the app's navigation (top level) or a catalog's child catalogs. */
class NavigateDataInvoker(val callBack: DataInvokeCallBack<NavigateListReciver>) {
    private var disposable: Disposable? = null

    fun invokeNavigate() = load(null, null)

    fun invokeChildNavigate(id: String?, activity: Activity?, useCache: Boolean) = load(id, activity)

    fun cancel() = disposable?.dispose()

    /**
     * Disposing first means a reply to an older request never reaches the callback. A null
     * parentId leaves parent_id out of the query.
     */
    private fun load(parentId: String?, activity: Activity?) {
        disposable?.dispose()
        disposable = NewsApi.api.getNavigate(parentId).compose(RxUtils.schedulersTransformer()).subscribe({ json ->
            if (activity?.isFinishing == true) return@subscribe
            val r = NavigateListReciver().apply { readFromJson(json) }
            if (r.state) callBack.success(r) else callBack.fault(json.optString("message"))
        }, { callBack.fault(it.message) })
    }
}
