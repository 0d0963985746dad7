/*
 * Builds the manuscript requests for the news/CMS host and hands them to DataRepository, which
 * runs them on the calling thread and returns any failure as a failed ResponseMessage rather than
 * throwing. Each URL is ApiUrl.SERVER plus a fixed path, so SERVER must already hold the host.
 * With an empty SERVER the URL is relative, and DataRepository answers with a failed reply whose
 * error code is "-1".
 */
package com.talberio.repository

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.talberio.repository.model.Meta
import com.talberio.repository.model.ResponseMessage
import com.talberio.repository.model.manuscript.Manuscript
import com.talberio.repository.util.ApiUrl
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import java.lang.reflect.Type
import java.util.TreeMap

/** The writing assistant's articles on the news/CMS host (blocking; call inside load). */
object ArticleRepository {

    /** A saved article; [type] is the reply type (ResponseMessage of the detail model). */
    fun getDetail(articleId: String, loginType: String, accessToken: String, fatherId: String, fatherToken: String, type: Type, userId: String): ResponseMessage<Any> =
        DataRepository.get(ApiUrl.SERVER + ApiUrl.ARTICLE_DETAIL, type, TreeMap(mapOf(
            "article_id" to articleId, "login_type" to loginType, "user" to accessToken,
            "own_id" to userId, "parent_id" to fatherId, "parent_user" to fatherToken)))

    /** Saves as draft, or publishes; the reply's data is the article id. */
    fun save(manuscript: Manuscript, accessToken: String, publish: Boolean): ResponseMessage<String> {
        // The manuscript is nested as a JSON tree, so its keys are Manuscript's property names as
        // Gson writes them (article_id, logo_type and so on), with user and publish beside it at
        // the top level.
        val gson = Gson()
        val body = JsonObject().apply {
            addProperty("user", accessToken)
            addProperty("publish", publish)
            add("manuscript", gson.toJsonTree(manuscript))
        }
        // Sent as a JSON body, unlike offline below, which posts form fields.
        return DataRepository.post(ApiUrl.SERVER + ApiUrl.ARTICLE_SAVE, DataRepository.genericType<ResponseMessage<String>>(),
            body.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
    }

    /**
     * Posts id and user as form fields; the reply is read as ResponseMessage<Any>, so data of any
     * shape parses.
     */
    fun offline(context: Context, id: String, accessToken: String): ResponseMessage<Any> =
        DataRepository.post(ApiUrl.SERVER + ApiUrl.ARTICLE_OFFLINE, DataRepository.genericType<ResponseMessage<Any>>(),
            FormBody.Builder().add("id", id).add("user", accessToken).build())

    /**
     * The query carries only the token; the reply's data is a Meta whose meta list holds the
     * categories.
     */
    fun getCustomCategory(accessToken: String): ResponseMessage<Meta> =
        DataRepository.get(ApiUrl.SERVER + ApiUrl.ARTICLE_CUSTOM_CATEGORY, DataRepository.genericType<ResponseMessage<Meta>>(),
            TreeMap(mapOf("user" to accessToken)))
}
