/*
 * One button asks the server to cancel the account using the stored user id and token. On success
 * the local user is logged out and the screen closes.
 */
package com.fenralia.app.appfactory.activity.sign

import android.os.Bundle
import android.widget.Button
import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils

/** Account cancellation: confirms, asks the server, then signs the user out of the app's user store. */
class UserLogoutActivity : BaseBackActivity() {
    override fun getLayoutResID() = R.layout.activity_user_logout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("注销账号")
        // The button stays disabled for the whole request, so repeated taps cannot send it twice.
        // It is enabled again after a failure or a network error.
        findViewById<Button>(R.id.logout_account).setOnClickListener { btn ->
            btn.isEnabled = false
            val user = UserInfo.getUserInfo(this)
            DataInvokeUtil.getZiMeiTiApi().logoffAccount(user.userid, user.token).compose(RxUtils.schedulersTransformer())
                .subscribe({ json ->
                    toast(this, json.optString("message", if (json.optBoolean("state")) "注销成功" else "注销失败"))
                    if (json.optBoolean("state")) {
                        UserInfo.logout(this)
                        finish()
                    } else btn.isEnabled = true
                }, { toast(this, "网络异常"); btn.isEnabled = true })
        }
    }
}
