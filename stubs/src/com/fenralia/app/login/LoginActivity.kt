// Stand-in for the sign-in service: a plain login screen (user name + button) that signs in the stand-in
// server's user of that name (api/user/login at the app's API host) and saves it through UserInfo.
package com.fenralia.app.login

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import com.fenralia.app.appfactory.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class LoginActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = EditText(this).apply { id = R.id.et_login_name; setHint(R.string.user_name); setSingleLine() }
        val button = Button(this).apply { id = R.id.btn_login; setText(R.string.login) }
        button.setOnClickListener {
            val user = name.text.toString().trim()
            if (user.isEmpty()) return@setOnClickListener Toast.makeText(this, R.string.user_name, Toast.LENGTH_SHORT).show()
            val url = (AppFactoryGlobalConfig.getSetting(this, "api") + "api/user/login").toHttpUrl().newBuilder()
                .addQueryParameter("username", user).build()
            Thread {
                val reply = try {
                    OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { JSONObject(it.body!!.string()) }
                } catch (e: Exception) {
                    JSONObject().put("message", e.toString())
                }
                runOnUiThread { signIn(reply) }
            }.start()
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            val pad = (24 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            addView(name)
            addView(button)
        })
    }

    private fun signIn(reply: JSONObject) {
        val u = reply.optJSONObject("data")
        if (!reply.optBoolean("state") || u == null) return Toast.makeText(this, reply.optString("message"), Toast.LENGTH_SHORT).show()
        UserInfo.save(this, u.optString("id"), u.optString("username"), u.optString("nickname"), u.optString("avatar"), u.optString("token"), u.optString("mobile"))
        setResult(RESULT_OK)
        finish()
    }
}
