package com.talberio.common.internal

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talberio.common.R
import com.yoake.photo.manager.bean.NetMediaMeta

/** The video upload queue: progress and state of each task, retry of failed ones, cancel all. */
class UploadActivity : AppCompatActivity(), MultiFileUploadListener {
    private var service: FileUploadService? = null
    private lateinit var adapter: UploadAdapter
    private lateinit var empty: TextView

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            val bound = (binder as? FileUploadService.LocalBinder)?.service ?: return
            service = bound
            bound.setFileUploadListener(this@UploadActivity)
            adapter.clear()
            adapter.addAll(bound.getAll())
            showEmpty()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload)
        empty = findViewById(R.id.uploadEmpty)
        adapter = UploadAdapter(this)
        adapter.setOnRetryListener { service?.retry(it) }
        findViewById<RecyclerView>(R.id.uploadList).apply {
            layoutManager = LinearLayoutManager(this@UploadActivity)
            adapter = this@UploadActivity.adapter
        }
        findViewById<View>(R.id.uploadBack).setOnClickListener { finish() }
        findViewById<View>(R.id.uploadCancelAll).setOnClickListener {
            service?.cancelAll()
            adapter.clear()
            showEmpty()
        }
        bindService(Intent(this, FileUploadService::class.java), connection, BIND_IMPORTANT)
    }

    override fun onDestroy() {
        service?.removeFileUploadListener(this)
        unbindService(connection)
        super.onDestroy()
    }

    private fun showEmpty() {
        empty.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    override fun onStart(id: String) = adapter.update(id, FileUploadService.STATE_START)

    override fun onProgress(id: String, pos: Long, size: Long) = adapter.update(id, FileUploadService.STATE_UPLOADING, pos, size)

    override fun onSuccess(id: String, data: NetMediaMeta?) = adapter.update(id, FileUploadService.STATE_SUCCESS)

    override fun onFail(id: String, code: Int) = adapter.update(id, code)

    override fun onCanceled(id: String) = adapter.update(id, FileUploadService.STATE_CANCELED)

    override fun onTranscoding(id: String) = adapter.update(id, FileUploadService.STATE_TRANS_CODE)

    override fun onFinished(success: Int, failed: Int, canceled: Int) = showEmpty()
}
