/*
 * All network calls go through one shared OkHttpClient and are queued with enqueue, so callbacks
 * arrive on OkHttp's threads, not the main thread. GET parameters go into the query string and
 * POST parameters into a form body. A null value is sent as an empty string in both. The news
 * endpoints are joined to ApiUrl.SERVER, and the material endpoints to the configured crms host.
 */
package com.talberio.assistantwrite.utils

import android.content.Context
import com.talberio.common.tools.UserManager
import com.talberio.config.AppConfigManager
import com.talberio.repository.util.ApiUrl
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/** The assistant's calls to the news/CMS server (ApiUrl.SERVER) and the material store (host.crms); paths in ENDPOINTS.md. */
object HttpUtil {
    const val ARTICLE_POWER = "api/manuscript/publish_power"
    const val ARTICLE_LIST = "api/manuscript/list"
    const val ARTICLE_DELETE = "api/manuscript/delete"
    /**
     * Ends in "?id=", so the caller appends the id directly.
     */
    const val ARTICLE_PREVIEW = "api/manuscript/preview?id="
    const val CATALOGS = "api/manuscript/catalogs"
    const val PUSH_CHANNELS = "api/manuscript/push_channels"
    const val ARTICLE_CLASSIFY = "api/manuscript/classify"
    const val AUDIO_EDIT = "api/audio/edit"
    /**
     * The material paths stay private and are only reached through crms().
     */
    private const val MATERIAL_LIST = "client/productMainResource/list"
    private const val MATERIAL_DELETE = "client/productMainResource/delete"
    private const val MATERIAL_EDIT = "client/productMainResource/edit"

    /**
     * One client shared by every request.
     */
    private val client = OkHttpClient()

    /**
     * A null context sends an empty user token.
     */
    fun token(context: Context?) = context?.let { UserManager(it).user.accessToken } ?: ""

    private fun get(url: String, params: Map<String, Any?>, callback: Callback) {
        // toHttpUrl throws IllegalArgumentException when the URL cannot be parsed.
        val builder = url.toHttpUrl().newBuilder()
        // addQueryParameter encodes each key and value.
        params.forEach { (k, v) -> builder.addQueryParameter(k, v?.toString() ?: "") }
        client.newCall(Request.Builder().url(builder.build()).build()).enqueue(callback)
    }

    private fun post(url: String, params: Map<String, Any?>, callback: Callback) {
        val body = FormBody.Builder().apply { params.forEach { (k, v) -> add(k, v?.toString() ?: "") } }.build()
        client.newCall(Request.Builder().url(url).post(body).build()).enqueue(callback)
    }

    /**
     * Trimming trailing slashes leaves exactly one slash between the host and the path, whether or
     * not the configured host ends in one.
     */
    private fun crms(path: String) = AppConfigManager.getInstance().get().host.crms.trimEnd('/') + "/" + path

    fun getAddArticlePower(context: Context, callback: Callback) =
        get(ApiUrl.SERVER + ARTICLE_POWER, mapOf("user" to token(context)), callback)

    fun getDraftList(context: Context?, status: String, type: Int, page: Int, perPage: Int, loginType: Int, callback: Callback) =
        get(ApiUrl.SERVER + ARTICLE_LIST, mapOf("user" to token(context), "status" to status, "type" to type,
            "page" to page, "per_page" to perPage, "login_type" to loginType), callback)

    fun articleDelete(context: Context?, id: Any?, callback: Callback) =
        post(ApiUrl.SERVER + ARTICLE_DELETE, mapOf("user" to token(context), "id" to id), callback)

    fun materialList(type: Int, page: Int, perPage: Int, keyword: String, catalogId: String, callback: Callback) =
        get(crms(MATERIAL_LIST), mapOf("tenantId" to AppConfigManager.getInstance().get().host.tenantid, "type" to type,
            "pageNum" to page, "pageSize" to perPage, "keyword" to keyword, "catalogId" to catalogId), callback)

    fun materialDelete(id: String?, callback: Callback) = post(crms(MATERIAL_DELETE), mapOf("id" to id), callback)

    fun materialEdit(id: String?, title: String, callback: Callback) =
        post(crms(MATERIAL_EDIT), mapOf("id" to id, "title" to title), callback)
}
