/*
 * fromCallable defers the request until subscription and runs it on the subscriber's scheduler.
 * The lazy client is shared by all calls.
 */
package com.pdmi.newslist.util

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import io.reactivex.Observable
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/** The carousel news source (host "api" of app_config.json); answers the raw JSON, or "数据错误" when the request fails. */
object PDMI_NewsUtil_FIX {
    private val client by lazy { OkHttpClient() }

    @JvmStatic
    fun getCarouselListByChannelCode(page: Int, pageSize: Int, channelCode: String?): Observable<String> = Observable.fromCallable {
        // With page 1, pageSize 20 and a null channelCode, the query is
        // channelCode=&page=1&pageSize=20. A malformed base URL throws here, outside the try, and
        // reaches onError.
        val url = (AppFactoryGlobalConfig.getSetting(null, "api") + "pdmi/carousel").toHttpUrl().newBuilder()
            .addQueryParameter("channelCode", channelCode ?: "").addQueryParameter("page", "$page")
            .addQueryParameter("pageSize", "$pageSize").build()
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { if (it.isSuccessful) it.body!!.string() else "数据错误" }
        } catch (e: Exception) {
            "数据错误"
        }
    }
}
