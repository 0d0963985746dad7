/*
 * Requests one page of a navigation entry's content from ZiMeiTiApi with platform "android",
 * parses it into ArticleListData and reports the result to the callback.
 */
package com.fenralia.app.newsmodule.utils

import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils

/** Loads one page of a catalog's content list. */
class NewsListDataInvoker(val callBack: DataInvokeCallBack<ArticleListData>) {
    fun getArticleListById(id: String?, pageIndex: Int, pageSize: Int) {
        DataInvokeUtil.getZiMeiTiApi().getContentList2(id, pageIndex, pageSize, "android")
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ json ->
                val data = ArticleListData().apply { readFromJson(json) }
                // A reply with state false reports the server's message as a fault, the same path
                // a failed request takes with its exception message.
                if (data.state) callBack.success(data) else callBack.fault(json.optString("message"))
            }, { callBack.fault(it.message) })
    }
}
