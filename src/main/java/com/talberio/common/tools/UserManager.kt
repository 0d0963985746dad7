package com.talberio.common.tools

import android.content.Context
import com.tencent.mmkv.MMKV
import org.json.JSONObject

/**
 * The signed-in user, read from the app's user store: SharedPreferences "UserInfo" key "UserInfo"
 * (JSON), else MMKV key "UserInfo". Keys: userid, accessToken (or token), loginType, and "father"
 * (the parent account, same keys) for sub-accounts.
 */
class UserManager(context: Context) {
    class User(json: JSONObject?) {
        val id: String = json?.optString("userid", "") ?: ""
        val accessToken: String = json?.optString("accessToken", "").orEmpty().ifEmpty { json?.optString("token", "").orEmpty() }
    }

    private val json: JSONObject = read(context)

    val user = User(json)
    val father = User(json.optJSONObject("father"))
    val loginType: Int = json.optInt("loginType", 1)

    fun get(): User = user

    private fun read(context: Context): JSONObject {
        val text = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("UserInfo", null)
            ?: try { MMKV.defaultMMKV().getString("UserInfo", null) } catch (e: IllegalStateException) { null }
        return try { JSONObject(text ?: "{}") } catch (e: Exception) { JSONObject() }
    }
}
