/*
 * Runs queued video uploads inside an Android service. Each start intent carries one file's id,
 * path and text fields. These become a LocalVideoMediaBean stored in taskQueue under its id, and
 * an OkhttpFileUploadRunnable is submitted to a single-thread executor, so uploads run one after
 * another. The same taskQueue and mHandler go to every runnable. mHandler turns state messages
 * into calls on every registered MultiFileUploadListener, and on terminal states calls checkFinish
 * to report totals once nothing is pending. Bound clients reach this instance through LocalBinder
 * to cancel, retry or query tasks.
 */
package com.talberio.common.internal

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.Log

import com.talberio.common.tools.UserManager
import com.talberio.common.util.crms.bean.LocalVideoMediaBean
import com.talberio.config.AppConfigManager
import com.yoake.photo.manager.bean.NetMediaMeta

import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class FileUploadService : Service() {

    /**
     * Listeners are called in registration order, and a listener added twice is called twice.
     */
    private var uploadListeners: MutableList<MultiFileUploadListener> = ArrayList()

    fun setFileUploadListener(listener: MultiFileUploadListener) {
        uploadListeners.add(listener)
    }

    fun removeFileUploadListener(listener: MultiFileUploadListener) {
        uploadListeners.remove(listener)
    }

    /**
     * Keyed by upload id, so adding an existing id replaces its bean. The same map object is
     * passed to every runnable, so entries can be read and changed from the executor thread as
     * well.
     */
    private val taskQueue = ConcurrentHashMap<String, LocalVideoMediaBean>()

    private lateinit var executor: ExecutorService

    /**
     * Status codes stored in LocalVideoMediaBean.status and read as Message.what. SUCCESS, FAILED,
     * TRANS_FAILED and CANCELED are the states checkFinish counts as settled.
     */
    companion object {
        const val STATE_WAITING = 0
        const val STATE_START = 1
        const val STATE_UPLOADING = 2
        const val STATE_FAILED = 3
        const val STATE_SUCCESS = 4
        const val STATE_TRANS_FAILED = 5
        const val STATE_TRANS_CODE = 6
        const val STATE_CANCELED = -1

        private const val KEY_ID = "ID"
        private const val KEY_NAME = "NAME"
        private const val KEY_PATH = "PATH"
        private const val KEY_TITLE = "TITLE"
        private const val KEY_KEYWORD = "KEYWORD"
        private const val KEY_SUMMARY = "SUMMARY"

        /**
         * Packs the fields under the KEY_ constants and starts the service, creating it first if
         * needed. onStartCommand reads the same keys back, and each call queues one file.
         */
        fun startService(
            ctx: Context,
            id: String,
            path: String,
            name: String,
            title: String,
            keyword: String,
            summary: String
        ) {
            val intent = Intent(ctx, FileUploadService::class.java).apply {
                putExtra(KEY_ID, id)
                putExtra(KEY_PATH, path)
                putExtra(KEY_NAME, name)
                putExtra(KEY_TITLE, title)
                putExtra(KEY_KEYWORD, keyword)
                putExtra(KEY_SUMMARY, summary)
            }
            ctx.startService(intent)
        }
    }

    private lateinit var mBinder: LocalBinder

    override fun onCreate() {
        super.onCreate()
        Log.v("FileUploadService", "Service create")
        mBinder = LocalBinder()
        // A pool of one thread means submitted uploads and retries run strictly in submission
        // order.
        executor = Executors.newFixedThreadPool(1)
        // Read once per service instance, so every later upload and retry uses this host.
        vmsHost = AppConfigManager.instance.get().host.vms
    }

    override fun onDestroy() {
        // shutdown refuses new submissions, but tasks already submitted are still run by the pool.
        executor.shutdown()
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder {
        return mBinder
    }

    /**
     * Returned from onBind so a component in the same process can call cancel, retry, getAll and
     * the listener methods directly on the service object.
     */
    inner class LocalBinder : Binder() {
        val service: FileUploadService
            get() = this@FileUploadService

    }

    /**
     * Handler(Callback) uses the looper of the thread that constructs the service, so listener
     * callbacks run there rather than on the executor thread.
     */
    private val mHandler = Handler(object : Handler.Callback {

        override fun handleMessage(msg: Message): Boolean {

            Log.v(FileUploadService::class.java.simpleName, msg.what.toString() + "   " + msg.arg1)

            // Every message must carry a LocalVideoMediaBean in obj, or this cast throws. Its id,
            // position, size and data are read when the message is handled, not when it was sent.
            val obj: LocalVideoMediaBean = msg.obj as LocalVideoMediaBean

            // Codes with no branch, such as STATE_WAITING, are only logged.
            when (msg.what) {
                STATE_START -> {
                    uploadListeners.forEach {
                        it.onStart(obj.id)
                    }
                }
                STATE_UPLOADING -> {
                    uploadListeners.forEach {
                        it.onProgress(obj.id, obj.position, obj.size)
                    }
                }
                STATE_SUCCESS -> {
                    uploadListeners.forEach {
                        it.onSuccess(obj.id, obj.data)
                    }
                    // Only the terminal states call checkFinish; progress, start and transcoding
                    // messages do not.
                    checkFinish()
                }
                STATE_FAILED -> {
                    uploadListeners.forEach {
                        it.onFail(obj.id, STATE_FAILED)
                    }
                    checkFinish()
                }

                STATE_TRANS_FAILED -> {
                    uploadListeners.forEach {
                        it.onFail(obj.id, STATE_TRANS_FAILED)
                    }
                    checkFinish()
                }
                STATE_TRANS_CODE -> {
                    uploadListeners.forEach {
                        it.onTranscoding(obj.id)
                    }
                }
                STATE_CANCELED -> {
                    uploadListeners.forEach {
                        it.onCanceled(obj.id)
                    }
                    checkFinish()
                }
            }
            return true
        }
    })

    /**
     * Counts settled beans and reports totals only when every bean in taskQueue is settled.
     * Example: statuses SUCCESS, TRANS_FAILED and CANCELED give onFinished(1, 1, 1). If one were
     * UPLOADING, 2 would not equal 3 and nothing is reported. An empty map gives 0 == 0, so
     * onFinished(0, 0, 0) fires.
     */
    private fun checkFinish() {
        var success: Int = 0
        var fail: Int = 0
        var canceled: Int = 0

        taskQueue.entries.forEach {
            when (it.value.status) {
                STATE_SUCCESS -> {
                    success++
                }
                STATE_FAILED, STATE_TRANS_FAILED -> {
                    fail++
                }
                STATE_CANCELED -> {
                    canceled++
                }
            }
        }

        if (taskQueue.size == success + fail + canceled) {
            uploadListeners.forEach {
                it.onFinished(success, fail, canceled)
            }
        }
    }

    //Command api
    private fun add(
        id: String,
        path: String,
        name: String,
        title: String,
        keyword: String,
        summary: String
    ) {
        // The access token is captured at queue time and kept in the bean.
        val accessToken = UserManager(this).user.accessToken
        val bean = LocalVideoMediaBean(id, path, name, title, keyword, summary, accessToken)
        // File.length returns 0 for a missing path, which UploadAdapter shows as 0 progress.
        bean.size = File(path).length()
        // Stored before submitting, because the runnable is given only the id and the map to find
        // its bean.
        taskQueue[id] = bean
        val task = OkhttpFileUploadRunnable(this, vmsHost, id, taskQueue, mHandler)
        executor.submit(task)
    }

    /**
     * Each bean is marked canceled and then removed, so it drops out of checkFinish's counts.
     * Listeners get onCanceled for every id passed, even ids not in taskQueue.
     */
    fun cancel(vararg ids: String) {
        ids.forEach {
            taskQueue[it]?.status = STATE_CANCELED
            taskQueue.remove(it)
            uploadListeners.forEach { u ->
                u.onCanceled(it)
            }
        }
        checkFinish()
    }

    /**
     * Status is set on the bean objects before the map is cleared, so other holders of those beans
     * see STATE_CANCELED. No listener is called, and stopSelf ends the started service.
     */
    fun cancelAll() {
        taskQueue.entries.forEach {
            it.value.status = STATE_CANCELED
        }
        taskQueue.clear()
        stopSelf()
    }

    /**
     * The list itself is new, but it holds the live beans, so their status and position keep
     * changing after it is returned.
     */
    fun getAll(): List<LocalVideoMediaBean> {
        val data = LinkedList<LocalVideoMediaBean>()
        taskQueue.entries.forEach {
            data.add(it.value)
        }
        return data
    }

    private lateinit var vmsHost: String
    /**
     * Unknown ids are ignored. A known id is reset to waiting and resubmitted as a new runnable,
     * behind any upload already running on the single thread.
     */
    fun retry(id: String) {
        val task = taskQueue[id]
        task?.status = STATE_WAITING
        task?.let {
            executor.submit(OkhttpFileUploadRunnable(this, vmsHost, id, taskQueue, mHandler))
        }

    }

    /**
     * Returns false if any id is in one of the six listed states. Ids not in taskQueue, successful
     * and canceled ids count as finished, and no ids gives true. Example: a as SUCCESS and b as
     * FAILED gives false.
     */
    fun isUploadFinished(vararg ids: String): Boolean {

        var finished = true
        ids.forEach {
            val status = taskQueue[it]?.status
            if ((status != null && status == STATE_UPLOADING)
                || (status != null && status == STATE_WAITING)
                || status != null && status == STATE_FAILED
                || status != null && status == STATE_TRANS_CODE
                || status != null && status == STATE_TRANS_FAILED
                || status != null && status == STATE_START
            ) {
                finished = false
            }
        }
        return finished

    }

    /**
     * Only ids present with STATE_SUCCESS are included. A successful bean must have non-null data,
     * or the !! throws.
     */
    fun getResult(vararg ids: String): Map<String, NetMediaMeta> {
        val result = HashMap<String, NetMediaMeta>()
        ids.forEach {
            val bean = taskQueue[it] ?: return@forEach
            if (bean.status == STATE_SUCCESS) {
                result[it] = bean.data!!
            }
        }
        return result
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // Under START_STICKY the system may restart the service with a null intent, and then
        // nothing is queued.
        if (intent != null) {
            val id = intent.getStringExtra(KEY_ID)
            val name = intent.getStringExtra(KEY_NAME)
            val path = intent.getStringExtra(KEY_PATH)
            val title = intent.getStringExtra(KEY_TITLE)
            val keyword = intent.getStringExtra(KEY_KEYWORD)
            val summary = intent.getStringExtra(KEY_SUMMARY)
            add(id, path, name, title, keyword, summary)
        }

        return START_STICKY
    }

}
