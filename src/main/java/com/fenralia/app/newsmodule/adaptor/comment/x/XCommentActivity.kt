/*
 * Pages an article's comments from NewsApi into a quick adapter, 20 per page. load(1) runs on
 * start, on pull-to-refresh and after the popup sends a comment, while load-more asks for the page
 * after the last one loaded. Each result updates the list, the load-more switch and the state
 * view.
 */
package com.fenralia.app.newsmodule.adaptor.comment.x

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsApi
import com.fenralia.app.newsmodule.utils.load
import com.fenralia.app.newsmodule.view.CommentPopupWindow
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import org.json.JSONObject

/** Comments of an article (extras "data", "type"): list with refresh / load more, and a bar to write one. */
class XCommentActivity : BaseBackActivity() {
    private lateinit var article: ArticleItem
    /**
     * Comment type sent with the list request and given to the popup; defaults to 1.
     */
    private var type = 1
    /**
     * Last page loaded successfully; a failed load-more leaves it unchanged, so the next try asks
     * for the same page.
     */
    private var page = 1
    private val adapter = object : BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_x_comment) {
        override fun convert(helper: BaseViewHolder, item: JSONObject) {
            helper.setText(R.id.tv_nickName, item.optString("nickname"))
            helper.setText(R.id.tv_time, item.optString("createTime_format"))
            helper.setText(R.id.tv_content, item.optString("content"))
            helper.getView<ImageView>(R.id.iv_avatar).load(item.optString("avatar"), true, null)
        }
    }

    override fun getLayoutResID() = R.layout.activity_x_comment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        article = intent.getParcelableExtra("data") ?: return finish()
        type = intent.getIntExtra("type", 1)
        setTitle("评论")
        loadingView = findViewById(R.id.mLoadingView)
        findViewById<RecyclerView>(R.id.recyclerView).apply { layoutManager = LinearLayoutManager(context); adapter = this@XCommentActivity.adapter }
        val refresh = findViewById<XSmartRefreshLayout>(R.id.mXSmartRefreshLayout)
        refresh.setOnRefreshListener { load(1) }
        refresh.setOnLoadMoreListener { load(page + 1) }
        val popup = CommentPopupWindow(this).also { it.type = type; it.articleItem = article; it.onSent = { load(1) } }
        findViewById<TextView>(R.id.tv_write).setOnClickListener { popup.show(it) }
        showStateView("loading", false)
        load(1)
    }

    private fun load(p: Int) {
        val refresh = findViewById<XSmartRefreshLayout>(R.id.mXSmartRefreshLayout)
        NewsApi.api.commentList(article.id, type, p, 20).compose(RxUtils.schedulersTransformer()).subscribe({ json ->
            refresh.finishRefresh(); refresh.finishLoadMore()
            val data = json.optJSONObject("data")
            val arr = data?.optJSONArray("list")
            // Null data or list gives an empty page; entries that are not objects are dropped.
            val list = (0 until (arr?.length() ?: 0)).mapNotNull { arr!!.optJSONObject(it) }
            page = p
            // Page 1 replaces the list; later pages append to it.
            if (p == 1) adapter.setNewData(list.toMutableList()) else adapter.addData(list)
            val paging = data?.optJSONObject("paging")
            // Load more stays on only while lastPage is above page: page 2 of 3 keeps it on, while
            // page 3 of 3 or missing paging turns it off.
            refresh.setEnableLoadMore(paging != null && paging.optInt("lastPage") > paging.optInt("page"))
            if (adapter.data.isEmpty()) showStateView("noContent", false) else closeStateView()
        }, {
            refresh.finishRefresh(); refresh.finishLoadMore()
            // On failure rows already shown stay, and the error state appears only over an empty
            // list.
            if (adapter.data.isEmpty()) showStateView("network", false)
        })
    }
}
