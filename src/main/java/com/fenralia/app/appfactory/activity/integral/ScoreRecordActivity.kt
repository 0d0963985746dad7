/*
 * Fetches the first page of the user's points record and lists each entry as one text row. The
 * adapter is attached empty before the request, so rows show up as they are added on the main
 * thread. The state view shows loading, no content or a network error.
 */
package com.fenralia.app.appfactory.activity.integral

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils

/** Points record: one row per server entry {name, score, created_at}. */
class ScoreRecordActivity : BaseBackActivity() {
    override fun getLayoutResID() = R.layout.activity_list_page

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("积分记录")
        loadingView = findViewById(R.id.mLoadingView)
        showStateView("loading", false)
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        findViewById<ListView>(R.id.listView).adapter = adapter
        DataInvokeUtil.getZiMeiTiApi().integralRecord(UserInfo.getUserInfo(this).userid, 1)
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ json ->
                val data = json.optJSONArray("data")
                for (i in 0 until (data?.length() ?: 0)) data!!.optJSONObject(i).let {
                    val score = it.optInt("score")
                    // Positive and zero scores get an explicit plus sign, and negatives keep their
                    // own minus: 5 shows "+5", 0 shows "+0", -3 shows "-3".
                    adapter.add("${it.optString("name")}  ${if (score >= 0) "+" else ""}$score  ${it.optString("created_at")}")
                }
                // A missing or empty data array leaves the adapter empty, which shows the
                // no-content state.
                if (adapter.isEmpty) showStateView("noContent", false) else closeStateView()
            }, { showStateView("network", false) })
    }
}
