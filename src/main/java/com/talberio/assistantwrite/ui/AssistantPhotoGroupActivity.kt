/*
 * Runs a screen for writing a photo-group article, which is a title plus a list of images. Each
 * picked image becomes a LocalImageMediaBean in the adapter. Local images move from UPLOADING to
 * COMPLETE or FAIL as uploadFile's callbacks arrive, and each change re-checks the Next button
 * through refreshStatusView. The manuscript field is the shared state: the title watcher writes
 * its title, an incoming article_id fills it from the server, and Next or Save copy the COMPLETE
 * images into it before handing it on. Request codes 100, 110 and 120 tie each picker or settings
 * screen to its branch in onActivityResult.
 */
package com.talberio.assistantwrite.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.adapter.AssistantPhotoGroupWriteAdapter
import com.talberio.assistantwrite.interfaces.PhotoAdapterListener
import com.talberio.assistantwrite.ui.settings.NextSettingActivity
import com.talberio.assistantwrite.utils.openActivityForResult
import com.talberio.assistantwrite.utils.ManuscriptUtil
import com.talberio.assistantwrite.utils.MediaSelector
import com.talberio.common.load
import com.talberio.common.then
import com.talberio.common.Utils
import com.talberio.common.tools.UserManager
import com.talberio.common.util.crms.CrmsUploadFileResult
import com.talberio.common.util.crms.ProgressRequestBody
import com.talberio.common.util.crms.WriteCommonCrmsApi
import com.talberio.common.util.crms.bean.LocalImageMediaBean
import com.talberio.common.util.crms.bean.LocalMediaBean
import com.talberio.repository.ArticleRepository
import com.talberio.repository.DataRepository
import com.talberio.repository.model.ArticleDetailModel
import com.talberio.repository.model.ResponseMessage
import com.talberio.repository.model.manuscript.Image
import com.talberio.repository.model.manuscript.Manuscript
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mmkv.MMKV
import com.yoake.photo.manager.bean.Media
import com.yoake.photo.manager.utils.SkxDrawableHelper

import java.io.File

import kotlinx.android.synthetic.main.assistant_write_activity.*

import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the adapter's PhotoAdapterListener, so rows call back here to replace, retry or report a
 * deleted image.
 */
class AssistantPhotoGroupActivity : BaseActivity(), View.OnClickListener, PhotoAdapterListener {

    /**
     * Built in initTheme. Every method that reads localImageMediaBeans needs that to have run
     * first, or the lateinit access throws.
     */
    private lateinit var adapter: AssistantPhotoGroupWriteAdapter

    override fun onClick(v: View?) {
        // Every way out of this method calls onClickEventExit, so the tracing enter and exit calls
        // stay paired.
        NBSActionInstrumentation.onClickEventEnter(v, this)
        if (v == titleClose) {
            // If nothing has been typed or picked, the screen closes at once. Otherwise the exit
            // sheet offers discard, save or cancel.
            if (isContentEmpty() && manuscript.title.isEmpty()) {
                finish()
            } else {
                showExitDialog()
            }
        } else if (v == addImage) {
            // The picker allows up to 9 images, and its result comes back to onActivityResult
            // under request 100.
            MediaSelector.Builder(this)
                .mediaType(Media.IMAGE)
                .max(9)
                .forResult(100)
                .build()
        } else if (v == nextStep) {
            // These checks repeat the Next rule because the click can still arrive when the
            // content or title is empty.
            if (isContentEmpty()) {
                val toast = Toast.makeText(this, getString(R.string.content_cant_empty), Toast.LENGTH_SHORT)
                toast.show()
                NBSActionInstrumentation.onClickEventExit()
                return
            }
            if (manuscript.title.isEmpty()) {
                val toast = Toast.makeText(this, getString(R.string.title_cant_empty), Toast.LENGTH_SHORT)
                toast.show()
                NBSActionInstrumentation.onClickEventExit()
                return
            }
            // Only COMPLETE beans are copied, so images that are still uploading or have failed
            // never reach the next screen.
            val images = ArrayList<com.talberio.repository.model.manuscript.Image>()
            for (bean in adapter.localImageMediaBeans) {
                if (bean.status === LocalImageMediaBean.Status.COMPLETE) {
                    images.add(com.talberio.repository.model.manuscript.Image(bean.fileUrl, bean.describe))
                }
            }

            manuscript.images = images

            val bundle = Bundle()
            // NextSettingActivity gets the manuscript under the "manuscript" key and may send an
            // edited copy back under the same key for request 110.
            bundle.putParcelable("manuscript", manuscript)
            openActivityForResult(NextSettingActivity::class.java, bundle, 110)
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun setLayoutResId(): Int {
        return R.layout.assistant_write_activity
    }

    override fun initBundleData() {
        // With no article_id the screen starts as a new blank article, and no request is made.
        val articleId = intent.getStringExtra("article_id")
        manuscript.article_id = articleId
        if (articleId.isNullOrEmpty()) return

        // The progress dialog stays up until the then block dismisses it, whatever the outcome.
        showDialog()
        load {
            val userManager = UserManager(this)
            val type = DataRepository.genericType<ResponseMessage<ArticleDetailModel>>()
            ArticleRepository.getDetail(
                articleId,
                userManager.loginType.toString(),
                userManager.get().accessToken,
                userManager.father.id,
                userManager.father.accessToken,
                type,
                userManager.get().id
            )
        }.then { message ->
            dismissDialog()
            // A failed state or null data leaves the screen blank and shows no message.
            if (message.state && message.data != null) {
                ManuscriptUtil.convert(manuscript, message.data as ArticleDetailModel)
                writeTitleEditText.setText(manuscript.title)

                // Each stored image becomes a COMPLETE bean with an empty Media and its saved URL,
                // so it counts toward Next without being uploaded again.
                for (image in manuscript.images) {
                    val bean = LocalImageMediaBean()
                    bean.fileUrl = image.image
                    bean.describe = image.note
                    bean.media = Media()
                    bean.status = LocalImageMediaBean.Status.COMPLETE
                    adapter.localImageMediaBeans.add(bean)
                    adapter.notifyDataSetChanged()
                }
                refreshStatusView()
            }
        }
    }

    override fun initTheme() {
        topBarLayout.setBackgroundColor(color)
        nextStep.setTextColor(colorStateList)
        // The adapter must exist before the refreshStatusView call below, because that check reads
        // the adapter's list.
        adapter = AssistantPhotoGroupWriteAdapter(this, this)
        refreshStatusView()
        titleClose.imageTintList = Utils.getColorStateList(topBarTextColor)
        addIco.background = SkxDrawableHelper.tintDrawable(
            addIco.background,
            Color.parseColor("#3699FF")
        )
    }

    override fun refreshStatusView() {
        // Example: two COMPLETE images and the title "Trip" enable Next. Adding a third image that
        // is still UPLOADING disables it, and so does clearing the title.
        nextStep.isEnabled = !isContentEmpty() && isImagesUploadFinish() && !manuscript.title.isNullOrEmpty()
    }

    override fun initViewData() {
        // The article type is set once here, before any load or save reads the manuscript.
        manuscript.type = 2

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        titleClose.setOnClickListener(this)
        addImage.setOnClickListener(this)
        nextStep.setOnClickListener(this)

        writeTitleEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Keeps manuscript.title in step with the field and re-checks Next after each
                // edit.
                manuscript.title = s.toString()
                refreshStatusView()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun onDelete() {
        // Removing the last failed or uploading bean can enable Next. Removing the last bean
        // disables it, because the content is then empty.
        refreshStatusView()
    }

    /**
     * Holds the row being replaced between onUploadMedia and the request-120 result that
     * replaceImage applies to it.
     */
    private var mLocalImageMediaBean: LocalImageMediaBean? = null

    override fun onUploadMedia(mediaBean: LocalImageMediaBean) {
        mLocalImageMediaBean = mediaBean
        mediaBean?.let {
            val list = ArrayList<Media>()
            list.add(mediaBean.media)

            // The picker opens for a single image with the row's current media preselected, and
            // its result returns under request 120.
            MediaSelector.Builder(this)
                .mediaType(Media.IMAGE)
                .max(1)
                .selected(list)
                .forResult(120)
                .build()
        }
    }

    override fun onReUpload(mediaBean: LocalImageMediaBean) {
        // A retry uploads the same media path again, and uploadFile resets the status to
        // UPLOADING.
        uploadFile(mediaBean)
    }

    /**
     * Starts empty and is filled by the title watcher, by initBundleData, and by the copy returned
     * from request 110.
     */
    private var manuscript = Manuscript()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A null intent skips the three handlers, but the result codes below are still checked.
        if (data != null) {
            if (requestCode == 100) {
                addPhotoListData(MediaSelector.obtainResult(data), resultCode)
            } else if (requestCode == 110) {
                // The manuscript is replaced by the copy NextSettingActivity returns, so settings
                // edited there are kept if the user comes back here.
                manuscript = data.getParcelableExtra("manuscript")
            } else if (requestCode == 120) {
                replaceImage(MediaSelector.obtainResult(data), resultCode)
            }
        }
        // These result codes are passed on to the caller and close this screen
        if (resultCode == 1001 || resultCode == 1002) {
            setResult(resultCode)
            finish()
        }
    }

    private fun replaceImage(mediaList: List<Media>?, resultCode: Int) {
        // Nothing happens unless a row was chosen through onUploadMedia and the picker returned a
        // list. Only the first entry is used, since the picker allowed one.
        if (mLocalImageMediaBean == null || mediaList == null) return

        mLocalImageMediaBean?.let {
            // With the result code MediaSelector.LOCAL the new media is uploaded from
            // its path; any other code takes the URL and keywords from netMedia without uploading.
            if (resultCode == MediaSelector.LOCAL) {
                it.media = mediaList[0]
                // The old URL is cleared so the row holds no stale link while the new file
                // uploads.
                it.fileUrl = null
                it.status = LocalImageMediaBean.Status.UPLOADING
                adapter.notifyDataSetChanged()

                uploadFile(it)
            } else {
                it.status = LocalImageMediaBean.Status.COMPLETE
                val netMediaMeta = mediaList[0].netMedia
                it.fileUrl = netMediaMeta.logo
                it.describe = netMediaMeta.keywords
                adapter.notifyDataSetChanged()
            }
            refreshStatusView()
        }
    }

    /**
     * Adds one bean per picked media. A null list adds nothing.
     */
    private fun addPhotoListData(mediaList: List<Media>?, resultCode: Int) {
        if (mediaList != null) {
            if (resultCode == MediaSelector.LOCAL) {
                // Each local image gets its own bean and its own upload request. These requests
                // run concurrently and can finish in any order.
                for (media in mediaList) {
                    val bean = LocalImageMediaBean()
                    bean.media = media
                    bean.status = LocalImageMediaBean.Status.UPLOADING
                    adapter.localImageMediaBeans.add(bean)
                    adapter.notifyDataSetChanged()

                    uploadFile(bean)
                }
            } else {
                // Network media are COMPLETE at once, using the media's logo as the URL and its
                // keywords as the description, with no upload.
                for (media in mediaList) {
                    val bean = LocalImageMediaBean()
                    bean.status = LocalImageMediaBean.Status.COMPLETE
                    val netMediaMeta = media.netMedia
                    bean.fileUrl = netMediaMeta.logo
                    bean.describe = netMediaMeta.keywords

                    adapter.localImageMediaBeans.add(bean)
                    adapter.notifyDataSetChanged()
                    refreshStatusView()
                }
            }
        }
    }

    private fun uploadFile(localImageMediaBean: LocalImageMediaBean) {
        // Setting UPLOADING first keeps Next disabled while the request is in flight.
        localImageMediaBean.status  = LocalImageMediaBean.Status.UPLOADING
        refreshStatusView()
        try {
            // A null path makes this cast throw. The outer catch then marks the bean FAIL.
            val path = localImageMediaBean.media.path as String
            val file = File(path)
            val localMediaBean = LocalMediaBean()
            // The single file and its progress callback are keyed by the same LocalMediaBean, so
            // the multipart helper can pair them.
            localMediaBean.fileType = 1
            localMediaBean.localImageMedia = localImageMediaBean
            val filesMap: HashMap<LocalMediaBean, File> = hashMapOf()
            val callbacksMap: HashMap<LocalMediaBean, ProgressRequestBody.UploadCallbacks> = hashMapOf()
            filesMap[localMediaBean] = file
            callbacksMap.put(localMediaBean, UploadFileCallback(localMediaBean))

            val userJson = try {
                // A missing key reads as an empty JSON object. Unparseable JSON gives null, and
                // then every field below falls back to an empty string.
                MMKV.defaultMMKV().getString("UserInfo", "{}")?.let {
                    JSONObject(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            val params: HashMap<String, RequestBody> = hashMapOf()
            params.put("tenantId", WriteCommonCrmsApi.convertToRequestBody(WriteCommonCrmsApi.getTenantid()?: ""))
            params.put("userId", WriteCommonCrmsApi.convertToRequestBody(userJson?.optString("userid", "") ?: ""))

            // The username is used when it is present, and the nickname otherwise. The same body
            // is sent as both userName and userNick.
            val userNick = if (!TextUtils.isEmpty(userJson?.optString("username"))) {
                WriteCommonCrmsApi.convertToRequestBody(userJson?.optString("username", "") ?: "")
            } else {
                WriteCommonCrmsApi.convertToRequestBody(userJson?.optString("nickname", "") ?: "")
            }
            params.put("userName", userNick)
            params.put("userNick", userNick)

            params.put("sourceSystemId", WriteCommonCrmsApi.convertToRequestBody("23"))
            params.put("catalogId", WriteCommonCrmsApi.convertToRequestBody(userJson?.optString("MaterialCataLogId", "") ?: ""))

            // Builds one multipart request from the form fields and the file part.
            val call = WriteCommonCrmsApi.getCrmsApi(this)
                .uploadFiles(params, WriteCommonCrmsApi.filesToMultipartBodyPartsV2(filesMap, callbacksMap))
            val iCallback = object : Callback<CrmsUploadFileResult> {
                override fun onResponse(call: Call<CrmsUploadFileResult>, response: Response<CrmsUploadFileResult>) {
                    // Once the activity is finishing or destroyed, the result is dropped, so the
                    // adapter and views are not touched.
                    if (isFinishing || isDestroyed) {
                        return
                    }

                    try {
                        val fileResult: CrmsUploadFileResult? = response.body()
                        if (fileResult != null) {
                            if (fileResult.state == 200) {
                                // A 200 state with no data entries still counts as FAIL, because
                                // no URL can be built.
                                if (fileResult.data == null || fileResult.data.size == 0) {
                                    localImageMediaBean.status = LocalImageMediaBean.Status.FAIL
                                    adapter.notifyDataSetChanged()
                                } else {
                                    // The URL is the first entry's three parts joined in order.
                                    // For example, "p" + "7" + "/f.png" gives "p7/f.png".
                                    localImageMediaBean.fileUrl = fileResult.data[0].previewDomain + fileResult.data[0].storageId + fileResult.data[0].resourceUrl
                                    localImageMediaBean.status = LocalImageMediaBean.Status.COMPLETE
                                    adapter.notifyDataSetChanged()
                                    // Only success can newly satisfy the Next rule; the start of the
                                    // upload disabled the button, so failures leave it disabled.
                                    refreshStatusView()
                                }
                            } else {
                                localImageMediaBean.status = LocalImageMediaBean.Status.FAIL
                                adapter.notifyDataSetChanged()
                            }
                        } else {
                            localImageMediaBean.status = LocalImageMediaBean.Status.FAIL
                            adapter.notifyDataSetChanged()
                        }
                    } catch (e: Exception) {
                        // An exception here is only logged, and the bean keeps the status it had
                        // when the exception was thrown.
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<CrmsUploadFileResult>, t: Throwable) {
                    if (isFinishing || isDestroyed) {
                        return
                    }

                    localImageMediaBean.status = LocalImageMediaBean.Status.FAIL
                    adapter.notifyDataSetChanged()
                }

            }
            // The request runs asynchronously. Retrofit on Android delivers these callbacks on the
            // main thread, which is why they can update the adapter directly.
            call.enqueue(iCallback)
        } catch (e: Exception) {
            e.printStackTrace()
            // A failure while building the request marks the bean FAIL at once, with no network
            // call.
            localImageMediaBean.status  = LocalImageMediaBean.Status.FAIL
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Its handlers are empty, so progress events change no bean and no view.
     */
    inner class UploadFileCallback(var localMediaBean: LocalMediaBean) : ProgressRequestBody.UploadCallbacks {
        override fun onProgressUpdate(percentage: Int) {}

        override fun onError() {}

        override fun onFinish() {}
    }

    private fun isImagesUploadFinish(): Boolean {
        // An empty list returns true, and the empty case is ruled out separately by
        // isContentEmpty. Any UPLOADING or FAIL bean makes the result false.
        var canNext = true
        for (bean in adapter.localImageMediaBeans) {
            if (bean.status != LocalImageMediaBean.Status.COMPLETE) {
                canNext = false
            }
        }
        return canNext
    }

    private fun isContentEmpty(): Boolean {
        // Only images count as content. The title is checked on its own by each caller.
        return adapter.localImageMediaBeans.isEmpty()
    }

    override fun onBackPressed() {
        // Uses the same rule as the close button. super is not called, so Back never leaves
        // without finish.
        if (isContentEmpty() && manuscript.title.isEmpty()) {
            finish()
        } else {
            showExitDialog()
        }
    }

    /**
     * 退出编辑页, 弹窗提示
     */
    private fun showExitDialog() {
        val dialog = BottomSheetDialog(this)
        val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_exit_b, null)
        val actionAbandon = contentView.findViewById<TextView>(R.id.action_abandon)
        val saveManuscript = contentView.findViewById<TextView>(R.id.action_save_manuscript)
        val actionCandel = contentView.findViewById<TextView>(R.id.action_candel)
        actionAbandon.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        // The sheet is dismissed even when saveAsManuscript rejects the input. The user then stays
        // on the screen with its toast.
        saveManuscript.setOnClickListener {
            saveAsManuscript()
            dialog.dismiss()
        }
        actionCandel.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(contentView)
        dialog.show()
    }

    /**
     * 保存为草稿
     */
    private fun saveAsManuscript() {
        // The title is checked before the content, which is the reverse of Next, so with both
        // missing the title message is shown.
        if (manuscript.title.isEmpty()) {
            val toast = Toast.makeText(this, getString(R.string.title_cant_empty), Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        if (isContentEmpty()) {
            val toast = Toast.makeText(this, R.string.content_cant_empty, Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        showDialog()

        load {
            val accessToken = UserManager(this).user.accessToken
            // Only COMPLETE beans are saved, so a draft leaves out images that are still uploading
            // or have failed.
            val images = ArrayList<Image>()
            for (bean in adapter.localImageMediaBeans) {
                if (bean.status === LocalImageMediaBean.Status.COMPLETE) {
                    images.add(Image(bean.fileUrl, bean.describe))
                }
            }
            manuscript.images = images
            ArticleRepository.save(manuscript, accessToken, false)
        }.then { message ->
            dismissDialog()
            // Success closes the screen. Failure keeps it open so the user can try again.
            if (message.state) {
                val toast = Toast.makeText(
                    this,
                    getString(R.string.save_success),
                    Toast.LENGTH_SHORT
                )
                toast.show()
                finish()
            } else {
                dismissDialog()
                val toast = Toast.makeText(
                    this,
                    getString(R.string.save_fail),
                    Toast.LENGTH_SHORT
                )
                toast.show()
            }
        }
    }

    //AOP
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the creation work falls inside the trace.
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Adds nothing and hands every key to the base class.
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // Each lifecycle override wraps the super call between the tracing library's begin and end
        // hooks.
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }
}
