/*
 * Shows the article author's account and lets the signed-in user follow it. setDate parses the
 * account JSON, fills the views, makes the view visible and asks the server for the follow state.
 * The follow button posts to NewsApi and redraws from the status it returns. Both paths read
 * spiderId, so nothing happens before setDate succeeds.
 */
package com.fenralia.app.newsmodule.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NewsApi
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.load
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import org.json.JSONObject

/** The article's author account (`spider` = {id, name, logo}): avatar, name and a follow button. */
class BaseSpiderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var spiderId: String? = null
    private val logo: ImageView
    private val name: TextView
    private val attention: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_base_spider, this, true)
        logo = findViewById(R.id.iv_spider_logo)
        name = findViewById(R.id.tv_spider_name)
        attention = findViewById(R.id.tv_attention)
        // Hidden until setDate parses an account, so an article without one shows nothing.
        visibility = View.GONE
        attention.setOnClickListener {
            val user = UserInfo.getUserInfo(context)
            val id = spiderId ?: return@setOnClickListener
            // A signed-out user is sent to the login screen instead of posting. The button is
            // redrawn only from the server's returned status, where 1 means followed.
            if (!user.isLogin) return@setOnClickListener LoginUtils.invokeLogin(context)
            NewsApi.api.attention(user.userid, id).compose(RxUtils.schedulersTransformer()).subscribe({
                if (it.optBoolean("state")) show(it.optJSONObject("data")?.optInt("status") == 1) else ToastUtil.show(context, it.optString("message"))
            }, { ToastUtil.show(context, "操作失败") })
        }
    }

    fun setDate(item: ArticleItem) {
        // A null or malformed spider string makes JSONObject throw, and runCatching turns that
        // into null. The view and spiderId are then left as they were.
        val spider = runCatching { JSONObject(item.spider ?: "") }.getOrNull() ?: return
        spiderId = spider.optString("id")
        name.text = spider.optString("name")
        logo.load(spider.optString("logo"), true, null)
        visibility = View.VISIBLE
        checkIsAttention()
    }

    fun checkIsAttention() {
        val user = UserInfo.getUserInfo(context)
        val id = spiderId ?: return
        // When signed out, the button shows the unfollowed state without a request. A failed
        // status request leaves the button unchanged.
        if (!user.isLogin) return show(false)
        NewsApi.api.attentionStatus(user.userid, id).compose(RxUtils.schedulersTransformer())
            .subscribe({ show(it.optJSONObject("data")?.optInt("status") == 1) }, { it.printStackTrace() })
    }

    private fun show(followed: Boolean) {
        attention.isSelected = followed
        attention.text = if (followed) "已关注" else "+ 关注"
    }
}
