package com.talberio.common.internal

import android.content.Context
import android.os.Handler
import com.google.gson.Gson
import com.talberio.common.util.crms.bean.LocalVideoMediaBean
import com.yoake.photo.manager.bean.NetMediaMeta
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Uploads one queued video to the video server (POST {vms}/vms/upload, multipart) and reports
 * start, progress (through FileRequestBody), success with the server's media, or failure.
 */
class OkhttpFileUploadRunnable(
    context: Context, private val vmsHost: String, private val id: String,
    private val queue: ConcurrentHashMap<String, LocalVideoMediaBean>, private val handler: Handler
) : Runnable {

    override fun run() {
        val bean = queue[id] ?: return
        if (bean.status == FileUploadService.STATE_CANCELED) return
        post(bean, FileUploadService.STATE_START)
        try {
            val file = File(bean.path)
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("name", bean.name)
                .addFormDataPart("title", bean.title)
                .addFormDataPart("keyword", bean.keyword)
                .addFormDataPart("summary", bean.summary)
                .addFormDataPart("file", file.name, file.asRequestBody("video/*".toMediaType()))
                .build()
            val request = Request.Builder().url(vmsHost.trimEnd('/') + "/vms/upload")
                .header("token", bean.user)
                .post(FileRequestBody(handler, id, queue, body)).build()
            client.newCall(request).execute().use { response ->
                val json = JSONObject(response.body?.string().orEmpty().ifEmpty { "{}" })
                if (!live(bean)) return
                val data = json.optJSONObject("data")
                if (response.isSuccessful && json.optBoolean("state") && data != null) {
                    bean.data = Gson().fromJson(data.toString(), NetMediaMeta::class.java)
                    post(bean, FileUploadService.STATE_SUCCESS)
                } else {
                    post(bean, FileUploadService.STATE_FAILED)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (live(bean)) post(bean, FileUploadService.STATE_FAILED)
        }
    }

    /** False once the task was cancelled or already reported as failed by FileRequestBody. */
    private fun live(bean: LocalVideoMediaBean) =
        queue[id] === bean && bean.status != FileUploadService.STATE_CANCELED && bean.status != FileUploadService.STATE_FAILED

    private fun post(bean: LocalVideoMediaBean, state: Int) {
        bean.status = state
        handler.sendMessage(handler.obtainMessage(state, bean))
    }

    companion object {
        private val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.MINUTES).readTimeout(60, TimeUnit.SECONDS).build()
    }
}
