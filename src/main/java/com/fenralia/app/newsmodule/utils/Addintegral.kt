package com.fenralia.app.newsmodule.utils

import android.content.Context
import android.widget.Toast
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils

/** Reports a points action (e.g. 18 = steps) for the signed-in user; the server's message is shown when points were added. */
object Addintegral {
    @JvmStatic
    fun addintegral(context: Context, action: Int, value: String) {
        val user = UserInfo.getUserInfo(context)
        if (!user.isLogin) return
        val app = context.applicationContext
        DataInvokeUtil.getZiMeiTiApi().addIntegral(action, user.userid, user.token, value)
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ json ->
                val msg = json.optString("message")
                if (json.optBoolean("state") && msg.isNotEmpty()) Toast.makeText(app, msg, Toast.LENGTH_SHORT).show()
            }, { })
    }
}
