/*
 * Keeps app-wide mutable settings in one singleton; callers set apiHost before calling initHost,
 * which copies it into ApiUrl.SERVER.
 */
package com.talberio.repository.util

object DataBridge {
    var statusBarIintColor: Int = 0b0
    var apiHost: String = ""
    var spider: String = ""
    var vms: String = ""
    var color: String = "#0a78cd"
    var top_color: String = "#ffffff"
    var bar_text_color: String = "0"
    var access_token: String = ""
    var spider_user_id: String = ""
    var PARAM_TENANTID: String = ""
    var SIGN_SALT: String = ""
    var PARAM_API_VERSION: String = ""
    var appfac_app_id:String = ""

    /**
     * Copies apiHost's current value at call time, so later changes to apiHost don't reach
     * ApiUrl.SERVER unless this runs again.
     */
    fun initHost() {
        ApiUrl.SERVER = apiHost
    }
}
