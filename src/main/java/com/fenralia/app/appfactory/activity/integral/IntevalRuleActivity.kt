/*
 * Loads the points-rule HTML from the server and shows it in a WebBrowser. The loading, no-content
 * and network state views cover the page until it is ready or the request fails.
 */
package com.fenralia.app.appfactory.activity.integral

import android.os.Bundle
import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.view.WebBrowser
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils

/** Points rules: HTML from {state, data:{content}}. */
class IntevalRuleActivity : BaseBackActivity() {
    override fun getLayoutResID() = R.layout.activity_web_page

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("积分规则")
        loadingView = findViewById(R.id.mLoadingView)
        showStateView("loading", false)
        DataInvokeUtil.getZiMeiTiApi().integralRule().compose(RxUtils.schedulersTransformer())
            .subscribe({ json ->
                val content = json.optJSONObject("data")?.optString("content")
                // A missing data object or content string is treated the same as empty content.
                if (content.isNullOrEmpty()) return@subscribe showStateView("noContent", false)
                // Relative URLs inside the HTML resolve against the about:blank base URL.
                findViewById<WebBrowser>(R.id.webBrowser).loadDataWithBaseURL("about:blank", content, "text/html", "UTF-8", null)
                closeStateView()
            }, { showStateView("network", false) })
    }
}
