/*
 * Fetches the user's invite code and link. It shows the code as text and the link as a QR code
 * sized to half the screen width, with state views for loading, missing data and network errors.
 */
package com.fenralia.app.appfactory.activity.invite

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.util.QRCodeUtil
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils

/** Invite a friend: the user's invite code and a QR code of the invite link, from {state, data:{code, url}}. */
class InviteActivity : BaseBackActivity() {
    override fun getLayoutResID() = R.layout.activity_invite

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("邀请注册")
        loadingView = findViewById(R.id.mLoadingView)
        showStateView("loading", false)
        DataInvokeUtil.getZiMeiTiApi().inviteInfo(UserInfo.getUserInfo(this).userid).compose(RxUtils.schedulersTransformer())
            .subscribe({ json ->
                val data = json.optJSONObject("data") ?: return@subscribe showStateView("noContent", false)
                findViewById<TextView>(R.id.tv_code).text = data.optString("code")
                // On a 1080-pixel-wide screen the square QR bitmap is 540 by 540.
                val size = resources.displayMetrics.widthPixels / 2
                // createQRImage returns null for an empty url, which leaves the image view blank.
                findViewById<ImageView>(R.id.iv_qr).setImageBitmap(QRCodeUtil.createQRImage(data.optString("url"), size, size, null))
                closeStateView()
            }, { showStateView("network", false) })
    }
}
