/*
 * Bottom popup with a text field for writing a comment. show checks sign-in first. send posts the
 * trimmed text with the user's id and nickname, the article id and type, then on success clears
 * the field, closes the popup and calls onSent.
 */
package com.fenralia.app.newsmodule.view

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.PopupWindow
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NewsApi
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils

/** Comment input at the bottom of the screen; sends the comment on `articleItem` (of `type`) for the signed-in user. */
class CommentPopupWindow(val activity: Activity) : PopupWindow(activity) {
    var type = 1
    var articleItem: ArticleItem? = null
    var onSent: (() -> Unit)? = null
    private val input: EditText

    init {
        contentView = LayoutInflater.from(activity).inflate(R.layout.popwin_comment, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable so the text field can take the keyboard; ADJUST_RESIZE keeps the input visible
        // above it.
        isFocusable = true
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        input = contentView.findViewById(R.id.et_comment)
        contentView.findViewById<View>(R.id.tv_send).setOnClickListener { send() }
    }

    fun show(anchor: View) {
        val user = UserInfo.getUserInfo(activity)
        // A signed-out user gets the login screen and the popup stays closed.
        if (!user.isLogin) return LoginUtils.invokeLogin(activity)
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
        input.requestFocus()
    }

    private fun send() {
        val text = input.text.toString().trim()
        // Without an article, nothing is sent and no message is shown.
        val item = articleItem ?: return
        if (text.isEmpty()) return ToastUtil.show(activity, "请输入评论内容")
        val user = UserInfo.getUserInfo(activity)
        NewsApi.api.addComment(user.userid, user.nickname, item.id, type, text).compose(RxUtils.schedulersTransformer()).subscribe({
            // The server's message is shown when present. When the reply has none, the toast falls
            // back to a success or failure text chosen by state.
            ToastUtil.show(activity, it.optString("message", if (it.optBoolean("state")) "评论成功" else "评论失败"))
            if (it.optBoolean("state")) { input.setText(""); dismiss(); onSent?.invoke() }
        }, { ToastUtil.show(activity, "评论失败") })
    }
}
