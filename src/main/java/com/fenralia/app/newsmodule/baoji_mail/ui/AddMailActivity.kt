/*
 * Form screen that collects a mail submission and posts it to the server. The submission holds a
 * title, content, name, phone, ID number, a type chosen in a radio group, the device address and
 * optional images. Tapping the add button checks login, ID and phone. upLoadImage then stages the
 * first picked image, and upLoadImageSingle calls itself once per image, collecting the returned
 * IDs in imageIds; after the last one submit sends the form. The picker result fills both the
 * adapter and the upload queue upImageLoadLocalMedia, while deleteImage keeps the queue in step
 * with the adapter and toggles the button.
 */
package com.fenralia.app.newsmodule.baoji_mail.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.baidu.location.BDLocation
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.assembly.util.toastCenterV2
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.interfaces.ILocation
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.CMSApi
import com.talberio.common.util.crms.ProgressRequestBody
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState
import com.fenralia.app.newsmodule.fragment.baoliao.model.polotics.PoliticsSubmitImageReturnData
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecoration
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.reslib.view.SimpleDialog
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.GlideEngine
import com.dralania.adapter.PoliticsUpLoadAdapter
import com.dralania.model.PoliticsImageMod
import com.qmuiteam.qmui.kotlin.dip
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.activity_add_mail.*
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddMailActivity : BaseBackActivity(), TextWatcher, PoliticsUpLoadAdapter.ActionListener {
    /**
     * Numeric type sent with the form; it starts at 8, which matches the QZ button checked in
     * onCreate, and the radio listener resets it.
     */
    var type = 8
    /**
     * The adapter's datas list holds the picked-image tiles plus the add tile inserted in
     * onCreate; its listener routes addImage and deleteImage back here.
     */
    val adapter: PoliticsUpLoadAdapter by lazy {
        PoliticsUpLoadAdapter(this)
    }
    /**
     * Comma-separated IDs returned by the image uploads, appended in upload order; sent as
     * "images" only when not empty.
     */
    var imageIds = ""
    val spiderCmsApi: SpiderCmsApi.ISpiderCmsApi by lazy {
        SpiderCmsApi.getSpiderCmsApi(this)
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_add_mail
    }

    /**
     * Queue of picked images still to upload; the head is uploaded next and removed only after a
     * successful response, so a failed round leaves the rest queued for the next tap.
     */
    var upImageLoadLocalMedia: MutableList<LocalMediaWithState> = ArrayList()
    /**
     * Each request carries only the queue head: both maps are cleared and refilled with one entry
     * before every upload.
     */
    var fileList: MutableMap<LocalMediaWithState, File> = HashMap()
    var imageProgressMap: MutableMap<LocalMediaWithState, ProgressRequestBody.UploadCallbacks> = HashMap<LocalMediaWithState, ProgressRequestBody.UploadCallbacks>()

    protected override fun getFitSystemWindow(): Boolean = false
    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        iv_back.setOnClickListener { finish() }

        etTitle.addTextChangedListener(this)
        etContent.addTextChangedListener(this)
        etPhone.addTextChangedListener(this)
        etName.addTextChangedListener(this)
        etIdentity.addTextChangedListener(this)
        // The default is checked before the listener is attached, so the listener does not fire
        // for it and type keeps its initial 8.
        group.check(R.id.QZ)
        group.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.QZ) {
                type = 8
            } else if (checkedId == R.id.JY) {
                type = 11
            } else if (checkedId == R.id.TS) {
                type = 3
            } else if (checkedId == R.id.ZX) {
                type = 12
            } else if (checkedId == R.id.JB) {
                type = 5
            }
        }
        // Created in onCreate, before any tap can happen, so the progressDialog calls in the
        // upload path find a dialog.
        progressDialog = SimpleDialog(this)

        btn_add.setOnClickListener(
            View.OnClickListener
            {
                // Checks run in order and stop at the first failure: login (opening the login flow
                // with request code 119), then ID number, then phone; only after all three pass
                // does uploading start.
                if (!UserInfo.isLogin(this)) {
                    LoginUtils.invokeLogin(this, Intent(), 119)
                    return@OnClickListener
                }
                if (!Utility.isPersonID(etIdentity.text.toString())) {
                    toast("身份证错误")
                    return@OnClickListener
                }
                if (!Utility.isMobileNO(etPhone.text.toString())) {
                    toast("电话号码格式错误")
                    return@OnClickListener
                }
                upLoadImage()
            })
        rvMedia.layoutManager = GridLayoutManager(this, 3)
        rvMedia.addItemDecoration(GridSpacingItemDecoration(3, dip(10), false))
        adapter.listener = this
        rvMedia.adapter = adapter
        // The add tile is a PoliticsImageMod with add set, seeded as the only item so the grid
        // starts with a way to pick images.
        val mod = PoliticsImageMod()
        mod.add = true
        adapter.datas.add(mod)
        adapter.notifyItemRangeChanged(0, 1)
        // A cached address is shown at once; otherwise the location permission flow starts one
        // second later.
        if (!TextUtils.isEmpty(AppFactoryGlobalConfig.getAddressStr())) {
            findViewById<TextView>(R.id.tvLocation).setText(AppFactoryGlobalConfig.getAddressStr())
        } else {
            findViewById<TextView>(R.id.tvLocation).postDelayed({
                // onAgree and hasPermissions both fetch one location and show its address only if
                // it is non-empty; refusal or failure leaves the label untouched.
                PermissionUtil.invokeLocationPermission(this, "获取定位权限", object : IPermissionsAgree {
                    override fun onAgree() {
                        PermissionUtil.getLocation(this@AddMailActivity, object : ILocation {
                            override fun onLocation(location: BDLocation) {
                                if (location.address != null && !TextUtils.isEmpty(location.address.address)) {
                                    findViewById<TextView>(R.id.tvLocation).text =
                                        location.address.address
                                }
                            }

                            override fun onFail() {}
                        })
                    }

                    override fun hasPermissions() {
                        PermissionUtil.getLocation(this@AddMailActivity, object : ILocation {
                            override fun onLocation(location: BDLocation) {
                                if (location.address != null && !TextUtils.isEmpty(location.address.address)) {
                                    findViewById<TextView>(R.id.tvLocation).text =
                                        location.address.address
                                }
                            }

                            override fun onFail() {}
                        })
                    }

                    override fun onRefuse() {}
                })
            }, 1000)
        }
    }

    var progressDialog: SimpleDialog? = null

    @SuppressLint("CheckResult")
    private fun submit() {
        val map = HashMap<String, Any>()
        val userInfo = UserInfo.getUserInfo(this)
        var realName = ""
        // A blank name field falls back to the account nickname.
        realName = if (!TextUtils.isEmpty(this.etName.text.toString())) {
            this.etName.text.toString()
        } else {
            userInfo.nickname
        }
        map["allowConnection"] = "1"
        map["realyName"] = realName
        // Address, mobile, title and content are put in as the views' CharSequence values rather
        // than converted strings.
        map["address"] = findViewById<TextView>(R.id.tvLocation).text
        map["mobile"] = etPhone.text
        map["type"] = type
        map["title"] = etTitle.text
        map["userId"] = userInfo.userid
        map["avatar"] = userInfo.avatar
        map["content"] = etContent.text
        // The ID number is added only when isRightCard matches; the click handler has already
        // checked it with Utility.isPersonID.
        if (isRightCard(etIdentity.text.toString())) {
            map["identityNumber"] = etIdentity.text
        }
        if (!TextUtils.isEmpty(imageIds)) {
            map["images"] = imageIds
        }
        // onNext dismisses the dialog in both cases; state true shows the server message and
        // closes the screen, while any other answer shows a failure toast and keeps the form
        // filled in.
        DataInvokeUtil.getZiMeiTiApi().addPolitics(map)
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: JSONObject) {
                    progressDialog?.dismiss()
                    if (t.optBoolean("state")) {
                        Utility.showToast(this@AddMailActivity, t.optString("message"))
                        Log.d(TAG, "addPolitics onNext result : $t")
                        finish()
                    } else {
                        Utility.showToast(this@AddMailActivity, "上传失败")
                    }
                }

                override fun onError(e: Throwable) {
                    Log.d(TAG, "addPolitics  error ${e.message}")
                    progressDialog?.dismiss()
                    Utility.showToast(this@AddMailActivity, "上传失败")
                }

                override fun onComplete() {}

            })
    }

    /**
     * Set once every selected image has been uploaded.
     */
    var imageOk = false

    fun upLoadImage() {
        // A new round submits only once its own queue is uploaded.
        imageOk = false
        progressDialog?.updateText("提交中")
        progressDialog?.show()
        // With no images the form is submitted directly. Otherwise the head image is staged as its
        // compressed file if compression ran, or else from its original path.
        if (!upImageLoadLocalMedia.isEmpty()) {
            fileList.clear()
            imageProgressMap.clear()
            if (upImageLoadLocalMedia.get(0).localMedia.isCompressed){
                fileList.put(upImageLoadLocalMedia.get(0), File(upImageLoadLocalMedia.get(0).localMedia.compressPath))
            }else{
                fileList.put(upImageLoadLocalMedia.get(0), File(upImageLoadLocalMedia.get(0).localMedia.path))
            }
            imageProgressMap.put(upImageLoadLocalMedia.get(0), Progress(upImageLoadLocalMedia.get(0)))
            upLoadImageSingle()
        } else {
            submit()
        }
    }

    private fun upLoadImageSingle() {
        val map = HashMap<String, RequestBody>()
        // The tenant id resource goes with each request, and the empty map adds no extra parts.
        spiderCmsApi.uploadImages(map, CMSApi.filesToMultipartBodyParts(fileList, imageProgressMap), getString(R.string.tenantid)).enqueue(object : Callback<PoliticsSubmitImageReturnData?> {
            override fun onResponse(call: Call<PoliticsSubmitImageReturnData?>, response: Response<PoliticsSubmitImageReturnData?>) {
                if (this@AddMailActivity == null) return
                try {
                    // A response counts as success only when state is 200, and only the first
                    // returned ID is kept. Example: two queued images answered with IDs 41 then 57
                    // give imageIds "41,57"; the second response finds the queue empty, sets
                    // imageOk and submits.
                    if (response.body()?.state == 200) {
                        val data = response.body()!!.data
                        if (TextUtils.isEmpty(imageIds)) {
                            imageIds = data.returnIDs[0].toString()
                        } else {
                            imageIds += "," + data.returnIDs[0].toString()
                        }
                        if (upImageLoadLocalMedia.size > 0) {
                            upImageLoadLocalMedia.removeAt(0)
                        }
                        if (upImageLoadLocalMedia.size > 0) {
                            fileList.clear()
                            imageProgressMap.clear()
                            imageProgressMap.put(upImageLoadLocalMedia.get(0), Progress(upImageLoadLocalMedia.get(0)))
                            if (upImageLoadLocalMedia.get(0).localMedia.isCompressed){
                                fileList.put(upImageLoadLocalMedia.get(0), File(upImageLoadLocalMedia.get(0).localMedia.compressPath))
                            }else{
                                fileList.put(upImageLoadLocalMedia.get(0), File(upImageLoadLocalMedia.get(0).localMedia.path))
                            }
                            upLoadImageSingle()
                        } else {
                            imageOk = true
                        }
                        if (imageOk) {
                            submit()
                        }
                    } else onFailure(call, Throwable(response.message()))
                } catch (e: Exception) {
                    // An answer without data or IDs fails the upload like a refused one.
                    e.printStackTrace()
                    onFailure(call, e)
                }
            }

            // Dismisses the dialog and shows the failure toast; imageIds and the images still
            // queued are kept.
            override fun onFailure(call: Call<PoliticsSubmitImageReturnData?>, t: Throwable) {
                if (this@AddMailActivity == null) return
                progressDialog?.dismiss()
                Utility.showToast(this@AddMailActivity, getString(R.string.baoliao_upload_image_fail))
            }
        })
    }

    /**
     * Upload callbacks that only log; one is created per request, for the head image.
     */
    inner class Progress(var localMedia: LocalMediaWithState) : ProgressRequestBody.UploadCallbacks {
        override fun onProgressUpdate(percentage: Int) {
            Log.d(TAG, "Progress  update ")
        }

        override fun onError() {
            Log.d(TAG, "Progress  onError ")
        }

        override fun onFinish() {
            Log.d(TAG, "Progress  onFinish position")
        }
    }

    /**
     * Accepts exactly 17 digits followed by a digit or an uppercase X; empty input and a lowercase
     * x both fail.
     */
    private fun isRightCard(idCard: String): Boolean {
        if (TextUtils.isEmpty(idCard)) {
            return false
        }
        val pattern = Pattern.compile("\\d{17}[0-9X]")
        val matcher = pattern.matcher(idCard)
        return matcher.matches()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Runs after every edit of any of the five fields. Past 1000 characters the title only
     * triggers a warning and the text is not cut. The content counter is updated, for example
     * "12/1000", and the button state is re-evaluated.
     */
    override fun afterTextChanged(s: Editable?) {
        if (etTitle.text.length > 1000) {
            toastCenterV2(this, "标题最大不超过1000字")
        }
        tvWordNum.text = etContent.text.length.toString() + ("/1000")
        deleteImage()
    }

    /**
     * Opens the gallery for multiple images, with a camera button, compression and result code 1.
     * The limit is 10 minus the adapter's item count, so with only the add tile up to 9 images can
     * be picked.
     */
    override fun addImage() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageSpanCount(3)
            .maxSelectNum(10 - adapter.datas.size) // 最大图片选择数量 int
            .imageEngine(GlideEngine.createGlideEngine())
            .enableCrop(false) // 是否裁剪 true or false
            .cropCompressQuality(70) // 裁剪压缩质量
            .compress(true) // 是否压缩 true or false
            .minimumCompressSize(800) // 小于800kb的图片不压缩
            .isGif(false) // 是否显示gif图片 true or false
            .previewImage(false) // 是否可预览图片 true or false
            .isCamera(true) // 是否显示拍照按钮 true or false
            .selectionMode(PictureConfig.MULTIPLE) // 多选
            .forResult(1)
    }

    override fun deleteImage() {
        // Drops queued images whose real path no longer matches any tile's local path, so tiles
        // removed in the adapter are not uploaded.
        upImageLoadLocalMedia.retainAll { m -> adapter.datas.any { it.local == m.localMedia.realPath } }
        // The button is enabled only when all five text fields are non-empty; images are optional.
        btn_add.isEnabled = etTitle.text.toString().length > 0 && etContent.text.toString().length > 0 && etPhone.text.toString().length > 0 && etName.text.toString().length > 0 && etIdentity.text.toString().length > 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker result with request code 1 is handled. Each picked image becomes a tile
        // and a queued upload together, so both lists stay matched by real path.
        if (data != null && requestCode == 1) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList != null && selectList.size > 0) {
                val politicsImageMods = ArrayList<PoliticsImageMod>()
                for (media in selectList) {
                    val mod = PoliticsImageMod()
                    mod.local = media.realPath
                    politicsImageMods.add(mod)
                    upImageLoadLocalMedia.add(LocalMediaWithState(media))
                }
                adapter.add(politicsImageMods)
            }
            deleteImage()
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }
}
