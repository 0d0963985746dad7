/*
 * Runs HTTP requests synchronously on the calling thread through one shared OkHttpClient and
 * parses the body with Gson into the ResponseMessage type the caller passes. get and post only
 * build the Request, and execute sends it. Failures such as a bad URL, an error status, an empty
 * body, or an I/O or parse exception become ResponseMessage(false, null, Error), so callers check
 * state instead of catching.
 */
package com.talberio.repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talberio.repository.model.Error
import com.talberio.repository.model.ResponseMessage
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.lang.reflect.Type
import java.util.TreeMap
import java.util.concurrent.TimeUnit

/** Blocking JSON requests (call off the main thread); failures come back as a failed ResponseMessage. */
object DataRepository {
    /**
     * Built once so all calls share its connection pool; a connect over 10 s or a read stall over
     * 20 s throws, and execute turns that into a reply with code "-1".
     */
    private val client: OkHttpClient = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build()

    /**
     * Inline and reified so the TypeToken keeps T's type arguments; e.g.
     * genericType<ResponseMessage<String>>() tells Gson to read data as a String.
     */
    inline fun <reified T> genericType(): Type = object : TypeToken<T>() {}.type

    /** GET [url] with [params] as the query; the reply is read as [type] (a ResponseMessage type). */
    fun get(url: String, type: Type, params: TreeMap<String, String>): ResponseMessage<Nothing> = try {
        // toHttpUrl throws IllegalArgumentException for a malformed or relative URL, e.g. an empty
        // host prefix; the catch turns it into code "-1", status 0.
        val builder = url.toHttpUrl().newBuilder()
        params.forEach { (k, v) -> builder.addQueryParameter(k, v) }
        execute(Request.Builder().url(builder.build()).build(), type)
    } catch (e: IllegalArgumentException) {
        ResponseMessage(false, null, Error("-1", 0, e.message ?: "bad url"))
    }

    fun post(url: String, type: Type, body: RequestBody): ResponseMessage<Nothing> = try {
        execute(Request.Builder().url(url).post(body).build(), type)
    } catch (e: IllegalArgumentException) {
        ResponseMessage(false, null, Error("-1", 0, e.message ?: "bad url"))
    }

    private fun execute(request: Request, type: Type): ResponseMessage<Nothing> = try {
        client.newCall(request).execute().use { response ->
            val text = response.body?.string()
            // A non-2xx status or an empty body fails with the HTTP code as both code and status,
            // e.g. 404 gives Error("404", 404, message).
            if (!response.isSuccessful || text.isNullOrEmpty()) {
                ResponseMessage(false, null, Error(response.code.toString(), response.code, response.message))
            } else {
                // Returning ResponseMessage<Nothing> lets callers assign it to any
                // ResponseMessage<T>, since T is declared out; the real data type is the one
                // described by type.
                Gson().fromJson<ResponseMessage<Nothing>>(text, type)
                    ?: ResponseMessage(false, null, Error("-1", response.code, "empty reply"))
            }
        }
    } catch (e: Exception) {
        ResponseMessage(false, null, Error("-1", 0, e.message ?: e.javaClass.simpleName))
    }
}
