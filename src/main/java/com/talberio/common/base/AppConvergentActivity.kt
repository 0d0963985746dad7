/*
 * Puts every screen's layout inside a shared frame that carries a small upload progress view, and
 * keeps that view in step with a bound FileUploadService. The binding follows inBackNeedCall: when
 * true it lasts from onCreate to onDestroy, otherwise from onStart to onStop. Once connected, the
 * activity registers itself as the MultiFileUploadListener and shows the state of the first
 * waiting, running or failed task. After that, the service's callbacks update the view. The public
 * helpers forward retry, cancel and result queries to the service, and give false, nothing or an
 * empty map while it is unbound.
 */
package com.talberio.common.base

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talberio.common.R
import com.talberio.common.Utils
import com.talberio.common.internal.FileUploadService
import com.talberio.common.internal.MultiFileUploadListener
import com.talberio.common.internal.UploadActivity
import com.talberio.common.util.crms.bean.LocalVideoMediaBean
import com.talberio.config.AppConfigManager
import com.talberio.repository.util.DataBridge
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.yoake.photo.manager.bean.NetMediaMeta

open class AppConvergentActivity : AppCompatActivity(), MultiFileUploadListener {

    /**
     * Assigned in onServiceConnected and cleared in onServiceDisconnected. The helpers use safe
     * calls, so they do nothing while it is null.
     */
    private var mBoundService: FileUploadService? = null
    /**
     * Filled by setContentView. If a subclass never calls it, this stays null and every progress
     * update is skipped.
     */
    private var mProgressTextView: TextView? = null

    /**
     * 要想后台任务可以持续执行，应该在需要后台任务的activity中设置为true
     * */
    public var inBackNeedCall = false

    /**
     * inBackNeedCall is read after super.onCreate, so a subclass must set it in a property
     * initializer or before calling super. Its value must not change afterwards, because onStop
     * and onDestroy choose the unbinding path by the same flag.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppConfigManager.getInstance().get()

        /**
         * 状态栏使用深色图标
         */
        if (1 == DataBridge.statusBarIintColor && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //获取根布局
            val window: Window = this.window
            val decorView = window.decorView
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, hence the version check.
            // Assigning it replaces any other system UI flags already on the decor view.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        if (inBackNeedCall) {
            // The flags lack BIND_AUTO_CREATE, so the connection arrives only while the service is
            // running.
            bindService(Intent(this, FileUploadService::class.java), serviceConnection, BIND_IMPORTANT)
        }
    }

    override fun onDestroy() {
        if (inBackNeedCall) {
            // Detaches this activity so the service stops calling back into a destroyed screen,
            // and releases the binding made in onCreate.
            mBoundService?.removeFileUploadListener(this)
            unbindService(serviceConnection)
        }
        super.onDestroy()
    }

    /**
     * Hook for subclasses, called with the service's task list on each connection before the
     * progress view is set. The default does nothing.
     */
    open fun onServiceConnected(localVideoMediaBean: List<LocalVideoMediaBean>) {

    }

    /**
     * Returns false both when unbound and when uploads are unfinished, so callers cannot tell the
     * two apart.
     */
    fun isUploadFinished(): Boolean {
        return mBoundService?.isUploadFinished() ?: false
    }

    /**
     * 私有的serviceConnection，绑定与解绑只在基类中进行
     * */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        // The cast relies on the service running in this process and returning its LocalBinder.
        // The listener is registered before initPendantView, so later callbacks update the state
        // it has just shown.
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as FileUploadService.LocalBinder
            mBoundService = binder.service
            mBoundService!!.setFileUploadListener(this@AppConvergentActivity)
            initPendantView()
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            mBoundService = null
        }
    }

    /**
     * Inflates the shared frame, then inflates the subclass layout into its contentPanel with
     * attachToRoot true, and installs the frame as the real content. Subclass findViewById calls
     * still reach their views because they sit inside the frame.
     */
    override fun setContentView(layoutResID: Int) {
        val contentView = layoutInflater.inflate(R.layout.activity_app_convergent, null)
        val progressTextView = contentView.findViewById<TextView>(R.id.mProgressView)
        mProgressTextView = progressTextView
        progressTextView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                startActivity(Intent(this@AppConvergentActivity, UploadActivity::class.java))
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        val contentPanel = contentView.findViewById<ViewGroup>(R.id.contentPanel)
        layoutInflater.inflate(layoutResID, contentPanel, true)
        super.setContentView(contentView)
    }

    /**
     * Called only from onServiceConnected right after mBoundService is assigned, which the !!
     * relies on.
     */
    private fun initPendantView() {
        val all = mBoundService!!.getAll()
        onServiceConnected(all)
        var isHide = true
        // 显示第一个失败、上传中或等待中的任务状态
        run breaking@{
            // Only the status, total and transferred components are read. The first entry with
            // status 3, 5, 2, 1 or 0 decides the display, and return@breaking leaves the loop;
            // other statuses are skipped. For example, status 2 with transferred 300 and total
            // 1200 shows 300 * 100 / 1200 = 25%.
            all?.forEach { (_, _, _, _, _, _, _, status, total, transferred) ->
                when (status) {
                    3, 5 -> {
                        showFailed()
                        isHide = false
                        return@breaking
                    }
                    2 -> {
                        // A zero total would divide by zero, so 0% is shown instead.
                        if (total == 0L) {
                            showProgress(0)
                        } else {
                            showProgress((transferred * 100 / total).toInt())
                        }
                        isHide = false
                        return@breaking
                    }
                    1, 0 -> {
                        showProgress(0)
                        isHide = false
                        return@breaking
                    }
                }
            }
        }

        // If no entry matched, or the list is empty or null, the view is hidden.
        mProgressTextView?.visibility = if (isHide) View.GONE else View.VISIBLE
    }

    private fun showFailed() {
        mProgressTextView?.backgroundTintList = Utils.getColorStateList(Color.parseColor("#D93636"))
        mProgressTextView?.text = "--%"
        mProgressTextView?.visibility = View.VISIBLE
    }

    private fun showProgress(progress: Int) {
        mProgressTextView?.backgroundTintList = Utils.getColorStateList(Color.parseColor("#00A0E9"))
        mProgressTextView?.visibility = View.VISIBLE
        mProgressTextView?.text = "$progress%"
    }

    override fun onStart() {
        super.onStart()
        // Here the binding is renewed on every start, so the task list is re-read each time the
        // activity becomes visible.
        if (!inBackNeedCall) {
            bindService(Intent(this@AppConvergentActivity, FileUploadService::class.java), serviceConnection, BIND_IMPORTANT)
        }
    }

    override fun onStop() {
        super.onStop()
        if (!inBackNeedCall) {
            // Hides the pendant and stops listening while the activity is stopped. Both come back
            // through onServiceConnected after rebinding in onStart.
            mProgressTextView?.visibility = View.GONE
            mBoundService?.removeFileUploadListener(this)
            unbindService(serviceConnection)
        }
    }

    /**
     * This is the listener callback for an upload starting, not the lifecycle onStart. It resets
     * the view to 0% with the progress tint.
     */
    override fun onStart(id: String) {
        mProgressTextView?.backgroundTintList = Utils.getColorStateList(Color.parseColor("#00A0E9"))
        mProgressTextView?.visibility = View.VISIBLE
        mProgressTextView?.text = "0%"
    }

    /**
     * The percentage is computed in Long and truncated. For example, pos 999 of size 1000 gives
     * 99900 / 1000 = 99. A zero size shows 0% instead of dividing by zero.
     */
    override fun onProgress(id: String, pos: Long, size: Long) {
        mProgressTextView?.backgroundTintList = Utils.getColorStateList(Color.parseColor("#00A0E9"))
        mProgressTextView?.visibility = View.VISIBLE
        if (size == 0L) {
            showProgress(0)
        } else {
            showProgress((pos * 100 / size).toInt())
        }
    }

    override fun onSuccess(id: String, data: NetMediaMeta) {
        mProgressTextView?.visibility = View.VISIBLE
        showProgress(100)
    }

    override fun onFail(id: String, code: Int) {
        showFailed()
    }

    override fun onCanceled(id: String) {
    }

    override fun onTranscoding(id: String) {
    }

    /**
     * After any failure the view stays visible with the failed state set by onFail. It is hidden
     * only when no upload failed.
     */
    override fun onFinished(success: Int, failed: Int, canceled: Int) {
        if (failed == 0) {
            mProgressTextView?.visibility = View.GONE
        }
    }

    fun isUploadFinished(vararg ids: String): Boolean {
        return mBoundService?.isUploadFinished(*ids) ?: false
    }

    fun retry(id: String) {
        mBoundService?.retry(id)
    }

    fun cancel(vararg ids: String) {
        mBoundService?.cancel(*ids)
    }

    fun cancelAll() {
        mBoundService?.cancelAll()
    }

    /**
     * Copies the service's map into a new mutable map. While unbound, or when the service returns
     * null, the result is empty.
     */
    fun getResult(vararg ids: String): Map<String, NetMediaMeta> {
        return mutableMapOf<String, NetMediaMeta>().apply {
            mBoundService?.getResult(*ids)?.let {
                putAll(it)
            }
        }
    }
}
