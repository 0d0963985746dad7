/*
 * Drives the second step of editing a manuscript: it shows its publishing settings, lets the user
 * change them through picker screens, and then saves it as a draft, publishes it, or hands it back
 * to the caller. Each picker is started with its own request code, and onActivityResult writes the
 * returned value into the shared manuscript before calling the matching set method to redraw that
 * row. Cover images live in a CoverViewModel that a radio group and a ViewPager keep in step.
 * Submitting checks permission, covers and video uploads, uploads local cover crops, rebuilds
 * logo_images as JSON and saves through ArticleRepository.
 */
package com.talberio.assistantwrite.ui.settings

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.baidu.mapapi.model.LatLng
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.adapter.CoverFragmentAdapter
import com.talberio.assistantwrite.bean.LogoStyle
import com.talberio.assistantwrite.bean.response.PublishPowerResponse
import com.talberio.assistantwrite.ui.ArticleClassifyActivity
import com.talberio.assistantwrite.ui.ArticleTypeActivity
import com.talberio.assistantwrite.ui.BaseActivity
import com.talberio.assistantwrite.ui.window.DatePickerPop
import com.talberio.assistantwrite.utils.CatalogTools
import com.talberio.assistantwrite.utils.ConfigFromAppFac
import com.talberio.assistantwrite.utils.HttpUtil
import com.talberio.assistantwrite.utils.MediaSelector
import com.talberio.assistantwrite.utils.ToastUtil
import com.talberio.assistantwrite.utils.openActivityForResult
import com.talberio.assistantwrite.viewmodel.CoverViewModel
import com.talberio.common.Utils
import com.talberio.common.load
import com.talberio.common.then
import com.talberio.common.tools.UserManager
import com.talberio.common.util.crms.CrmsUploadFileResult
import com.talberio.common.util.crms.ProgressRequestBody
import com.talberio.common.util.crms.bean.LocalImageMediaBean
import com.talberio.common.util.crms.bean.LocalMediaBean
import com.talberio.config.AppConfigManager
import com.talberio.repository.ArticleRepository
import com.talberio.repository.DataRepository
import com.talberio.repository.model.ArticleCategory
import com.talberio.repository.model.ArticleClassify
import com.talberio.repository.model.Error
import com.talberio.repository.model.Meta
import com.talberio.repository.model.ResponseMessage
import com.talberio.repository.model.manuscript.Manuscript
import com.talberio.repository.util.ApiUrl
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yalantis.ucrop.UCrop
import com.yoake.photo.manager.bean.Media

import java.io.File
import java.io.IOException
import java.util.Calendar
import java.util.TreeMap

import kotlinx.android.synthetic.main.next_edit_activity.*

import okhttp3.Call
import okhttp3.Callback
import okhttp3.RequestBody
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import org.jsoup.Jsoup

/**
 * Every settings row reads and writes the same manuscript object, so the order in which pickers
 * return does not matter; only the last value chosen for a field is kept.
 */
class NextSettingActivity : BaseActivity(), View.OnClickListener {

    companion object {
        const val TAG = "NextSettingActivity"

        /**
         * Publish permission is held in the companion, so it is shared by every instance of this
         * screen. It stays -1 until a permission response with a true state arrives. submitArticle
         * allows publishing only when it is exactly 1.
         */
        var PUBLISH = -1

        /**
         * These request codes are all different, and onActivityResult dispatches on them. Any code
         * not listed here, such as the one UCrop uses for its crop result, falls through to super.
         */
        private const val SET_TITLE_LOGO = 0x79
        private const val SET_COLUMN = 0x7A
        private const val SET_KEY_WORD = 0x7B
        private const val SET_WECHAT_NUMBER = 0x7C
        private const val SET_SUMMARY = 0x7E
        private const val SET_SCENE = 0x7D
        private const val SET_CUSTOM_CATEGORY = 0xCF
        private const val SET_ARTICLE_CLASSIFY = 0xD0
        private const val SET_LOGO_STYLE = 0x12D
        private const val SET_SOURCE = 0x12E
    }

    /**
     * The manuscript is assigned from the "manuscript" extra in initBundleData. The set methods,
     * onClick and submitArticle all dereference it, so the extra must be present before any of
     * them runs.
     */
    lateinit var manuscript: Manuscript

    /**
     * Holds logo_type as it was when the screen opened, so the style picker receives both the
     * starting value and the current value of manuscript.logo_type.
     */
    private var originalLogoType = 0

    override fun setLayoutResId(): Int {
        return R.layout.next_edit_activity
    }

    /**
     * Attachment ids from the "ids" extra. submitArticle uses them to wait for video uploads and
     * to look up their upload results.
     */
    private val ids = arrayListOf<String>()

    /**
     * Reads the bundle first, because every set method called below reads manuscript. It then
     * fills each settings row from the manuscript. Finally, if permission is still -1, it queries
     * the server for publish permission.
     */
    override fun initBundleData() {
        extras?.let {
            manuscript = it.getParcelable("manuscript")!!
            originalLogoType = manuscript.logo_type
            it.getStringArrayList("ids")?.let { list ->
                ids.clear()
                ids.addAll(list)
            }
            // Called here so the custom-category chips show the ids already saved on the
            // manuscript, before the user opens the category picker.
            showClassIds(manuscript.classIds)
        }
        allowComment.isChecked = manuscript.isAllowComment
        // Writes the switch state straight into the manuscript, so draft saves and goBackWithData
        // both see the latest value without reading the view again.
        allowComment.setOnCheckedChangeListener { _, isChecked ->
            manuscript.isAllowComment = isChecked
        }
        // Paging between cover ratios stays locked until the cover view model emits a uri. The
        // observer in initViewData and setLogo both unlock it.
        coverViewPager.setScroll(false)
        setSummary()
        setKeyWord()
        setCatalogs()
        setPushChannels()
        setLogoStyle(true)
        setSource()
        setCustomField()
        setScene()
        // The request is made only while permission is unknown. After one successful response the
        // shared value is reused by later instances. A failure or a parse error leaves it at -1,
        // so the next opening of the screen asks again.
        if (PUBLISH == -1) {
            HttpUtil.getAddArticlePower(this, object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                }

                @SuppressLint("SetTextI18n")
                override fun onResponse(call: Call, response: Response) {
                    // The response is closed without reading it once the activity is going away,
                    // so the body is released and nothing further is done.
                    if (isFinishing || isDestroyed) {
                        response.close()
                        return
                    }
                    val info = response.body?.string()
                    Log.e("YOAKE", info)
                    try {
                        val bean = Gson().fromJson(info, PublishPowerResponse::class.java)
                        // Takes is_publish from the data when state is true; a false state resets
                        // the value to -1. For example, a state of true with is_publish 1 enables
                        // publishing, while is_publish 0 keeps submit blocked.
                        PUBLISH = if (bean.isState) {
                            bean.data.is_publish
                        } else {
                            -1
                        }
                    } catch (e: Exception) {
                    }
                }
            })
        }
    }

    /**
     * Asks the server which article fields may be displayed for this user. The response is passed
     * to customFieldHandler, which receives the map-typed ResponseMessage.
     */
    private fun setCustomField() {
        load {
            val userManager = UserManager(this)
            val map = TreeMap<String, String>()
            // Users with login type 2 are identified by access token as own_user. Every other
            // login type sends own_id together with the parent's id as parent_id. TreeMap keeps
            // the keys in sorted order.
            if (userManager.loginType == 2) {
                val user = userManager.get()
                map["login_type"] = userManager.loginType.toString()
                map["own_user"] = user.accessToken
            } else {
                val user = userManager.get()
                map["login_type"] = userManager.loginType.toString()
                map["own_id"] = user.id
                map["parent_id"] = userManager.father.id
            }
            DataRepository.get("${ApiUrl.SERVER}${ApiUrl.ARTICLE_FIELD_DISPLAY_PERMISSION}", object : TypeToken<ResponseMessage<HashMap<String, Any>>>() {}.type, map)
        }.then(customFieldHandler(this))
    }

    /**
     * Seeds the cover view model from the manuscript. Either way the model emits, which enables
     * cover paging through the observer.
     */
    private fun setLogo() {
        if (manuscript.logo_images.isNullOrEmpty()) {
            // With no saved crops, the first body image becomes the cover, if there is one. With
            // no images at all, nothing is set and the view model's uri stays null.
            if (!manuscript.images.isNullOrEmpty()) {
                mCoverViewModel.setUri(Uri.parse(manuscript.images!![0].image))
            }
        } else {
            val array = JSONArray(manuscript.logo_images)
            if (array.length() <= 0) {
                return
            }
            // The main logo goes in first, through the two-argument setUri, before the five ratio
            // slots are filled from the first JSON object.
            mCoverViewModel.setUri(Uri.parse(manuscript.logo), false)
            array.getJSONObject(0).let {
                // Slot indexes 0 to 4 match the keys in sizeTag, so submitArticle writes each crop
                // back under the key it was read from. A missing key gives optString's empty
                // string, which parses to an empty Uri.
                mCoverViewModel.setUri(0, Uri.parse(it.optString("4_3")))
                mCoverViewModel.setUri(1, Uri.parse(it.optString("1_1")))
                mCoverViewModel.setUri(2, Uri.parse(it.optString("12_5")))
                mCoverViewModel.setUri(3, Uri.parse(it.optString("16_9")))
                mCoverViewModel.setUri(4, Uri.parse(it.optString("9_2")))
                coverViewPager.setScroll(true)
            }
        }
    }

    /**
     * Colours the top bar with the theme colour and hides nextStep, because this screen submits
     * through its own submit and saveDraft buttons.
     */
    override fun initTheme() {
        topBarLayout.setBackgroundColor(getColor())
        nextStep.setTextColor(getTopBarTextColor())
        nextStep.visibility = View.GONE
        back.imageTintList = Utils.getColorStateList(getTopBarTextColor())
    }

    /**
     * Simple mode hides the column, comment, scene, custom type and timed publish and offline
     * rows, and forces comments on. The else branch leaves columnContainer and customTypeContainer
     * alone, because setCatalogs and the category code decide their visibility from their content.
     */
    @SuppressLint("SetTextI18n")
    private fun showSimple() {
        if(ConfigFromAppFac.appWriteIsSimple) {
            openSetColumn.visibility = View.GONE
            view_text_column_bottom_line.visibility = View.GONE
            columnContainer.visibility = View.GONE
            // Forces comments on, because the comment switch is hidden in simple mode and the user
            // could not turn it back on.
            allowComment.isChecked = true
            linear_allow_comment.visibility = View.GONE
            view_allow_comment_line.visibility = View.GONE
            openSetScene.visibility = View.GONE
            view_openSetScene_line.visibility = View.GONE
            customType.visibility = View.GONE
            customTypeContainer.visibility = View.GONE
            view_customType_line.visibility = View.GONE
            linear_time_publish_container.visibility = View.GONE
            view_time_publish_line.visibility = View.GONE
            linear_time_offline_container.visibility = View.GONE
            view_time_offline_line.visibility = View.GONE
        } else {
            openSetColumn.visibility = View.VISIBLE
            view_text_column_bottom_line.visibility = View.VISIBLE
            linear_allow_comment.visibility = View.VISIBLE
            view_allow_comment_line.visibility = View.VISIBLE
            openSetScene.visibility = View.VISIBLE
            view_openSetScene_line.visibility = View.VISIBLE
            customType.visibility = View.VISIBLE
            view_customType_line.visibility = View.VISIBLE
            linear_time_publish_container.visibility = View.VISIBLE
            view_time_publish_line.visibility = View.VISIBLE
            linear_time_offline_container.visibility = View.VISIBLE
            view_time_offline_line.visibility = View.VISIBLE
        }
    }


    /**
     * Wires the click listeners, creates the cover view model and adapter, links the ratio radio
     * group to the pager, and finally loads the existing cover into the model.
     */
    override fun initViewData() {
        showSimple()
        backLayout.setOnClickListener(this)
        openSetColumn.setOnClickListener(this)
        openSetKeyWord.setOnClickListener(this)
        openSetWeChat.setOnClickListener(this)
        openSetScene.setOnClickListener(this)
        submit.setOnClickListener(this)
        saveDraft.setOnClickListener(this)
        summary.setOnClickListener(this)
        logoStyle.setOnClickListener(this)
        tv_time_publish.setOnClickListener(this)
        tv_time_offline.setOnClickListener(this)
        tv_news_classify.setOnClickListener(this)
        tv_source.setOnClickListener(this)
        // Sends the custom categories already chosen, if there are any, so the picker can
        // preselect them. The result comes back under SET_CUSTOM_CATEGORY.
        customType.setOnClickListener {
            val intent = Intent(this@NextSettingActivity, ArticleTypeActivity::class.java)
            if (!manuscript.classIds.isNullOrEmpty()) {
                val ids = ArrayList<String>()
                ids.addAll(manuscript.classIds!!)
                intent.putStringArrayListExtra("ids", ids)
            }
            startActivityForResult(intent, SET_CUSTOM_CATEGORY)
        }
        // This replaces the activity listener set on tv_news_classify a few lines above, so taps
        // open the classify picker from here. The picker receives the stored tag names as "ids".
        tv_news_classify.setOnClickListener {
            val intent = Intent(this@NextSettingActivity, ArticleClassifyActivity::class.java)
            if (!manuscript.articleClassifys.isNullOrEmpty()) {
                val ids = ArrayList<String>()
                ids.addAll(manuscript.articleClassifys!!)
                intent.putStringArrayListExtra("ids", ids)
            }
            startActivityForResult(intent, SET_ARTICLE_CLASSIFY)
        }
        datePickerPop = DatePickerPop(this)
        // The model is scoped to this activity, so the cover fragments served by
        // CoverFragmentAdapter can obtain the same instance.
        mCoverViewModel = ViewModelProviders.of(this)[CoverViewModel::class.java]
        // Any emission, whatever its value, enables both paging and every ratio radio button. This
        // is how a first cover image unlocks the other ratios.
        mCoverViewModel.uri.observe(this, Observer<Pair<Uri, Boolean>> {
            coverViewPager.setScroll(true)
            coverGroup.children.forEach { view ->
                view.isEnabled = true
            }
        })
        mCoverAdapter = CoverFragmentAdapter(supportFragmentManager)
        coverViewPager.adapter = mCoverAdapter
        // A limit of 6 keeps every ratio page alive, so pages that are not visible are not
        // destroyed while the user switches ratios.
        coverViewPager.offscreenPageLimit = 6
        // Radio button n selects page n. onPageSelected below checks button n again, and
        // RadioGroup does nothing when the id is already checked, so the two listeners do not
        // loop.
        coverGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.imageRatio0 -> {
                    coverViewPager.currentItem = 0
                }
                R.id.imageRatio1 -> {
                    coverViewPager.currentItem = 1
                }
                R.id.imageRatio2 -> {
                    coverViewPager.currentItem = 2
                }
                R.id.imageRatio3 -> {
                    coverViewPager.currentItem = 3
                }
                R.id.imageRatio4 -> {
                    coverViewPager.currentItem = 4
                }
                R.id.imageRatio5 -> {
                    coverViewPager.currentItem = 5
                }
            }
        }
        coverViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps the radio group in line with swipes. Positions outside 0 to 5 leave the
            // selection unchanged.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        coverGroup.check(R.id.imageRatio0)
                    }
                    1 -> {
                        coverGroup.check(R.id.imageRatio1)
                    }
                    2 -> {
                        coverGroup.check(R.id.imageRatio2)
                    }
                    3 -> {
                        coverGroup.check(R.id.imageRatio3)
                    }
                    4 -> {
                        coverGroup.check(R.id.imageRatio4)
                    }
                    5 -> {
                        coverGroup.check(R.id.imageRatio5)
                    }
                }
            }

        })
        // Must run after mCoverViewModel is assigned above, because setLogo writes into it.
        setLogo()
    }

    /**
     * Each branch packs the current manuscript value into a bundle and opens the matching picker
     * with its request code. The submit and draft buttons go to submitArticle instead.
     */
    override fun onClick(v: View) {
        if (v === backLayout) {
            goBackWithData()
        } else if (v === openSetColumn) {
            // Sends the ids of the selected catalogs as "catalogs_id" so ChoseActivity can mark
            // them. The picker returns full catalog objects under "selectedCatalogs".
            val bundle = Bundle()
            val checked = ArrayList<String>()
            manuscript.articleCatalogs?.forEach {
                checked.add(it.id)
            }
            bundle.putStringArrayList("catalogs_id", checked)
            openActivityForResult(this, ChoseActivity::class.java, bundle, SET_COLUMN)
        } else if (v === openSetKeyWord) {
            val bundle = Bundle()
            bundle.putString("keyWord", manuscript.keyWord)
            openActivityForResult(this, KeyWordSettingActivity::class.java, bundle, SET_KEY_WORD)
        } else if (v === openSetWeChat) {
            val bundle = Bundle()
            if (manuscript.pushChannels != null) {
                bundle.putParcelableArrayList("list", ArrayList(manuscript.pushChannels!!))
            }
            openActivityForResult(this, PushChannelChoseActivity::class.java, bundle, SET_WECHAT_NUMBER)
        } else if (v === openSetScene) {
            // Requests both location permissions as one combined result. The picker opens on each
            // emission, whatever the grant result.
            val rxPermissions = RxPermissions(this)
            rxPermissions.requestEachCombined(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe { permission ->
                        val bundle = Bundle()
                        val coord = manuscript.scene
                        if (coord != null) {
                            val lat = coord.latitude
                            val lng = coord.longitude
                            // A starting LatLng is passed only when both stored strings are
                            // non-empty. Otherwise the picker opens without a position.
                            if (!lat.isNullOrEmpty() && !lng.isNullOrEmpty()) {
                                bundle.putParcelable("latlng", LatLng(lat.toDouble(), lng.toDouble()))
                            }
                        }
                        openActivityForResult(this, LocationPickerActivity::class.java, bundle, SET_SCENE)
                    }
        } else if (v === summary) {
            val bundle = Bundle()
            bundle.putString("summary", manuscript.summary)
            openActivityForResult(this, SummarySettingActivity::class.java, bundle, SET_SUMMARY)
        } else if (v === submit) {
            submitArticle(true)
        } else if (v === saveDraft) {
            submitArticle(false)
        } else if (v === logoStyle) {
            // "original" is the style the screen opened with, and "default" is the style currently
            // on the manuscript. They differ once a style has been picked in this session.
            val bundle = Bundle()
            bundle.putInt("original", originalLogoType)
            bundle.putInt("default", manuscript.logo_type)
            openActivityForResult(this, LogoStyleActivity::class.java, bundle, SET_LOGO_STYLE)
        } else if (v === tv_time_publish) {
            // The same DatePickerPop is shared by both date rows, so the listener is replaced
            // before each show. The date is then written only to the field whose row was tapped.
            datePickerPop.setOnDateSelectedListener(object : DatePickerPop.OnDateSelectedListener {
                override fun onDate(year: String, month: String, day: String, time: String) {
                    val sTime = "$year-$month-$day $time"
                    manuscript.publish_date = sTime
                    tv_show_time_publish.text = sTime
                }
            })
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            // Calendar.MONTH starts at zero, so the fourth month reads 3 and is passed to the
            // picker as 4.
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            manuscript.publish_date?.length
            datePickerPop.showDatePicker(findViewById(android.R.id.content), getColor(), year, month, day)
        } else if (v === tv_time_offline) {
            datePickerPop.setOnDateSelectedListener(object : DatePickerPop.OnDateSelectedListener {
                override fun onDate(year: String, month: String, day: String, time: String) {
                    val sTime = "$year-$month-$day $time"
                    manuscript.archive_date = sTime
                    tv_show_time_offline.text = sTime
                }
            })
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            datePickerPop.showDatePicker(findViewById(android.R.id.content), getColor(), year, month, day)
        } else if (v === tv_news_classify) {

        } else if (v === tv_source) {
            // Reuses the keyword editor for the source, with its own title and hint. The text
            // travels under "keyWord" in both directions, which is why SET_SOURCE reads that key.
            val bundle = Bundle()
            bundle.putString("title", "设置来源")
            bundle.putString("hint", "请输入文稿来源")
            bundle.putString("keyWord", manuscript.source)
            openActivityForResult(this, KeyWordSettingActivity::class.java, bundle, SET_SOURCE)
        }

    }

    /**
     * A result whose Intent is null is ignored completely, super included. Each handled code
     * updates the manuscript, then redraws its row.
     */
    @SuppressLint("StringFormatMatches", "SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data != null) {
            when (requestCode) {
                SET_LOGO_STYLE -> {
                    val style = data.getParcelableExtra<LogoStyle>("style")
                    // Only the numeric code of the chosen LogoStyle is kept. setLogoStyle then
                    // rebuilds the style row with refreshRadio left false.
                    manuscript.logo_type = style.code
                    setLogoStyle()
                }
                SET_SOURCE -> {
                    manuscript.source = data.getStringExtra("keyWord")
                    setSource()
                }
                SET_TITLE_LOGO -> {
                    MediaSelector.obtainResult(data)?.let {
                        if (it.isNotEmpty()) {
                            val media = it[0]
                            // MediaSelector.LOCAL marks a picked local file; any other code reads the net media
                            // logo URL. Both are cropped 4:3 into the external cache under the
                            // source file name, so ".../img/a.jpg" gives "a.jpg". The crop result
                            // returns under UCrop's own request code and reaches super.
                            if (resultCode == MediaSelector.LOCAL) {
                                val path = media.path
                                val file = File(path)
                                UCrop.of(Uri.fromFile(file), Uri.fromFile(File(externalCacheDir, file.name)))
                                        .withAspectRatio(4.0f, 3.0f)
                                        .start(this)
                            } else {
                                val logoImage = media.netMedia.logo
                                val dest = logoImage.substring(logoImage.lastIndexOf('/') + 1)
                                UCrop.of(Uri.parse(logoImage), Uri.fromFile(File(externalCacheDir, dest)))
                                        .withAspectRatio(4.0f, 3.0f)
                                        .start(this)
                            }
                        }
                    }

                }
                SET_COLUMN -> {
                    // If the picker sends no "selectedCatalogs", articleCatalogs stays null.
                    // setCatalogs then refills it from the saved default catalog.
                    manuscript.articleCatalogs = null
                    manuscript.articleCatalogs = data.getParcelableArrayListExtra("selectedCatalogs")
                    setCatalogs()
                }
                SET_KEY_WORD -> {
                    manuscript.keyWord = data.getStringExtra("keyWord")
                    setKeyWord()
                }
                SET_WECHAT_NUMBER -> {
                    manuscript.pushChannels = data.getParcelableArrayListExtra("list")
                    setPushChannels()
                }
                SET_SCENE -> {
                    manuscript.scene = data.getParcelableExtra("address")
                    setScene()
                }
                SET_SUMMARY -> {
                    manuscript.summary = data.getStringExtra("summary")
                    setSummary()
                }
                // Rebuilds classIds from the returned list in its order, storing ids as strings.
                // An empty or missing list leaves classIds empty, not null, and hides the chips.
                SET_CUSTOM_CATEGORY -> {
                    val list = data.getParcelableArrayListExtra<ArticleCategory>("classIds")
                    if (null == manuscript.classIds) {
                        manuscript.classIds = arrayListOf()
                    }
                    manuscript.classIds?.clear()
                    if (list == null || list.isEmpty()) {
                        customTypeContainer.visibility = View.GONE
                    } else {
                        customTypeContainer.visibility = View.VISIBLE
                        customTypeContainer.removeAllViews()
                        list.forEach {
                            manuscript.classIds?.add(it.id)
                            addClass(it)
                        }
                    }
                }
                // Unlike custom categories, classifications are stored by tagName. Removing a chip
                // and reopening the picker both work with those names.
                SET_ARTICLE_CLASSIFY -> {
                    val list = data.getParcelableArrayListExtra<ArticleClassify>("classIds")
                    if (null == manuscript.articleClassifys) {
                        manuscript.articleClassifys = arrayListOf()
                    }
                    manuscript.articleClassifys?.clear()
                    if (list == null || list.isEmpty()) {
                        linear_news_classify_container.visibility = View.GONE
                    } else {
                        linear_news_classify_container.visibility = View.VISIBLE
                        linear_news_classify_container.removeAllViews()
                        list.forEach {
                            manuscript.articleClassifys?.add(it.tagName)
                            addArticleClassify(it)
                        }
                    }
                }
                else -> {
                    // Passes on any other request code, including UCrop's crop result started in
                    // the SET_TITLE_LOGO branch.
                    super.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    /**
     * Adds one 50dp row for a classification. Its delete icon removes both the row and the first
     * matching tagName from the manuscript.
     */
    fun addArticleClassify(item: ArticleClassify) {
        val itemView = LayoutInflater.from(this).inflate(R.layout.catalog_wechat_selected_item, null)
        val title = itemView.findViewById<TextView>(R.id.catalog_wechat_title)
        val remove = itemView.findViewById<ImageView>(R.id.catalog_wechat_delete)
        title.text = item.tagName
        remove.setOnClickListener {
            linear_news_classify_container.removeView(itemView)
            manuscript.articleClassifys?.remove(item.tagName)
        }
        val param = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, com.yoake.photo.manager.utils.Utils.dip2px(this, 50f))
        linear_news_classify_container.addView(itemView, param)
    }

    /**
     * Clears the style rows at once, then fetches the user's custom logo styles with the access
     * token. logoStyleHandler receives the Meta response along with refreshRadio, which is true
     * only on the first load from initBundleData.
     */
    @SuppressLint("SetTextI18n")
    private fun setLogoStyle(refreshRadio: Boolean = false) {
        logoStyleContainer.removeAllViews()
        load {
            val userManager = UserManager(this)
            val user = userManager.user
            DataRepository.get(
                    "${ApiUrl.SERVER}${ApiUrl.ARTICLE_CUSTOM_STYLE}",
                    object : TypeToken<ResponseMessage<Meta>>() {}.type,
                    TreeMap<String, String>().apply {
                        put("user", user.accessToken)
                    }
            )
        }.then(logoStyleHandler(this, refreshRadio))
    }

    /**
     * Fetches every custom category and renders those whose id, compared as a string, is in ids,
     * following the order of ids. Ids with no match get no chip but stay in manuscript.classIds. A
     * response with a false state or null data shows nothing.
     */
    private fun showClassIds(ids: List<String>?) {
        customTypeContainer.removeAllViews()
        if (ids.isNullOrEmpty()) {
            customTypeContainer.visibility = View.GONE
            return
        }
        customTypeContainer.visibility = View.VISIBLE
        load {
            ArticleRepository.getCustomCategory(UserManager(this).user.accessToken)
        }.then {
            if (it.state) {
                val data = it.data
                if (data != null) {
                    val meta = data.meta
                    ids.forEach { id ->
                        val category = meta.find { id == it.id.toString() }
                        if (category != null) {
                            addClass(category)
                        }
                    }
                }
            }
        }
    }

    /**
     * Same row layout as addArticleClassify, but titled by styleName, and removal takes the id
     * string out of classIds.
     */
    private fun addClass(item: ArticleCategory) {
        val itemView = LayoutInflater.from(this).inflate(R.layout.catalog_wechat_selected_item, null)
        val title = itemView.findViewById<TextView>(R.id.catalog_wechat_title)
        val remove = itemView.findViewById<ImageView>(R.id.catalog_wechat_delete)
        title.text = item.styleName
        remove.setOnClickListener {
            customTypeContainer.removeView(itemView)
            manuscript.classIds?.remove(item.id.toString())
        }
        val param = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, com.yoake.photo.manager.utils.Utils.dip2px(this, 50f))
        customTypeContainer.addView(itemView, param)
    }

    /**
     * Checks run in a fixed order and each failure shows a toast and returns: publish permission,
     * then a cover for publishing, then finished video uploads, then video ids, then a cover
     * unless logo_type is 3, then a spider host. Only after all of them does it show the dialog,
     * upload the cover and save.
     */
    @SuppressLint("SetTextI18n")
    private fun submitArticle(needPublish: Boolean) {
          if(needPublish) {
              if(PUBLISH != 1){
                  ToastUtil.showCustomView(this,"您没有发布权限!")
                  return
              }
          }
        // A draft may be saved without a cover here; the later check still requires one unless
        // logo_type is 3.
        if (needPublish) {
            if (mCoverViewModel.uri.value == null) {
                ToastUtil.showCustomView(this, "您还没有添加封面图!")
                return
            }
        }
        // isUploadFinished is asked about all attachment ids at once. Any unfinished one blocks
        // both publishing and draft saves.
        if (ids.isNotEmpty() && !isUploadFinished(*ids.toTypedArray())) {
            ToastUtil.showCustomView(this, "视频还未上传成功，请稍后......")
            return
        }
        // 视频稿件设置video_id，图文稿件替换正文中视频的地址和id
        if (manuscript.type == 5) {
            // For type 5 only the first attachment matters. Its upload result supplies video_id,
            // and a missing result stops the save.
            val attachments = ids.toTypedArray()
            if (attachments.isNotEmpty()) {
                val result = getResult(*attachments)

                val mediaMeta = result[attachments[0]]
                if (mediaMeta == null) {
                    ToastUtil.showCustomView(this, "视频上传中或上传失败，暂时不能保存！")
                    return
                }
                manuscript.video_id = mediaMeta.id

            }
        } else if (manuscript.type == 1) {
            // For type 1, each upload result is keyed by attachment id. Every element in the
            // content whose id matches a key gets the uploaded videoUrl as src and the media id as
            // its new id. For example, key "v1" turns an element with id "v1" into one pointing at
            // that result's url. The body HTML then replaces content.
            val attachments = ids.toTypedArray()
            val result = getResult(*attachments)

            val parse = Jsoup.parse(manuscript.content)
            for (entry in result) {
                val elements = parse.select("#${entry.key}")
                elements.attr("src", entry.value.videoUrl)
                elements.attr("id", entry.value.id)
            }
            manuscript.content = parse.body().html()
        }

        // With no cover uri, the save continues only when logo_type is 3, so the logo-building
        // block below is skipped.
        if (mCoverViewModel.uri.value == null) {
            if (manuscript.logo_type != 3) {
                ToastUtil.showCustomView(this, "请设置封面图！")
                return
            }
        }
        val spiderUrl = "${AppConfigManager.getInstance().get().host.spider}/utils/fileStorage/upload/file"
        if (!spiderUrl.startsWith("http://") && !spiderUrl.startsWith("https://")) {
            ToastUtil.showCustomView(this, "未配置spider地址")
            return
        }
        // The dialog stays up through all the uploads and the save. The then block dismisses it on
        // both the success path and the failure path.
        showDialog()

        load {

            // Runs only when a cover uri exists. A file-scheme uri is uploaded and replaced by the
            // returned URL, while any other uri is stored as it is. A failed upload ends the block
            // with a false ResponseMessage, so then shows the failure toast and nothing is saved.
            mCoverViewModel.uri.value?.let {
                val uri = it.first
                val isLocal = uri?.scheme == "file"
                if (isLocal) {
                    val localImageMediaBean = LocalImageMediaBean()
                    localImageMediaBean.media = Media()
                    localImageMediaBean.media.path = it.first.path
                    val uploadFile = uploadFile(localImageMediaBean)
                    if (uploadFile != null && uploadFile.status == LocalImageMediaBean.Status.COMPLETE) {
                        manuscript.logo = uploadFile.fileUrl
                    } else {
                        return@load ResponseMessage<String>(false, null, Error("-1", 0, "封面图上传失败"))
                    }
                } else {
                    manuscript.logo = it.first.toString()
                }
                // logo_images becomes an array whose first object maps ratio keys to URLs. Local
                // crops are uploaded one at a time, and the first failure ends the block.
                val logoImg = JSONArray()
                val logoJson = JSONObject()
                val uris = mCoverViewModel.coverUris
                // Slot key i maps to the ratio keys in the same order setLogo reads them: 0 4_3, 1
                // 1_1, 2 12_5, 3 16_9, 4 9_2. Non-file uris at any other slot are dropped. If a
                // crop upload fails, manuscript.logo may already hold the new cover URL in memory.
                for (i in (0 until uris.size()).map(uris::keyAt)) {
                    val uri1 = uris[i]
                    if (uri1.scheme == "file") {
                        val localImageMediaBean = LocalImageMediaBean()
                        localImageMediaBean.media = Media()
                        localImageMediaBean.media.path = uri1.path
                        val uploadFile = uploadFile(localImageMediaBean)
                        if (uploadFile != null && uploadFile.status == LocalImageMediaBean.Status.COMPLETE) {
                            logoJson.put(sizeTag[i], uploadFile.fileUrl)
                        } else {
                            return@load ResponseMessage<String>(false, null, Error("-1", 0, "封面图上传失败"))
                        }
                    } else {
                        when (i) {
                            0 -> {
                                logoJson.put("4_3", uri1)
                            }
                            1 -> {
                                logoJson.put("1_1", uri1)
                            }
                            2 -> {
                                logoJson.put("12_5", uri1)
                            }
                            3 -> {
                                logoJson.put("16_9", uri1)
                            }
                            4 -> {
                                logoJson.put("9_2", uri1)
                            }
                        }
                    }
                }
                logoImg.put(logoJson)
                // For logo_type 2, the entries after index 0 of the old array are carried over
                // behind the new logo object. For example, an old array of [logo, imgA, imgB]
                // becomes [newLogo, imgA, imgB]. For other types, only the new logo object is
                // kept.
                if (manuscript.logo_type == 2 && !manuscript.logo_images.isNullOrEmpty()) {
                    val oldImages = JSONArray(manuscript.logo_images)
                    // 老数据第一个是 logoObject 后续是 image Object
                    if (oldImages.length() > 1) {
                        for (i in 1 until oldImages.length()) {
                            logoImg.put(oldImages.getJSONObject(i))
                        }
                    }
                }
                manuscript.logo_images = logoImg.toString()
            }
            val userManager = UserManager(this)
            val user = userManager.user
            // The result of the save is the value of the load block, and it reaches then.
            // needPublish chooses between publishing and a draft save.
            ArticleRepository.save(manuscript, user.accessToken, needPublish)
        }.then {
            // Nothing is touched once the activity is finishing or destroyed, since the screen may
            // already be gone when the save returns.
            if (!isFinishing && !isDestroyed) {
                dismissDialog()
                if (it.state) {
                    if (needPublish) {
                        EventBus.getDefault().post(Any())
                        ToastUtil.showCustomView(this, getString(R.string.publish_success))
                        // Publishing sets result 1001 and posts a plain object on the default
                        // EventBus. A draft sets 1002. goBackWithData uses 1003, so the caller can
                        // tell the three exits apart.
                        setResult(1001)
                    } else {
                        ToastUtil.showCustomView(this, getString(R.string.save_success))
                        setResult(1002)
                    }
                    finish()
                } else {
                    dismissDialog()
                    if (needPublish){
                        ToastUtil.showCustomView(this,getString(R.string.publish_fail))
                    }else{
                        ToastUtil.showCustomView(this,getString(R.string.save_fail))
                    }
                }
            }
        }
    }

    /**
     * Uploads one local image as a multipart request and returns the same bean with its status and
     * fileUrl updated. Callers treat any status other than COMPLETE as a failure. That includes
     * UPLOADING, which is left in place when the response is not successful or the activity is
     * finishing.
     */
    private fun uploadFile(localImageMediaBean: LocalImageMediaBean): LocalImageMediaBean {
        localImageMediaBean.status = LocalImageMediaBean.Status.UPLOADING
        try {
            val fileFilePath = localImageMediaBean.media.path
            val file = File(fileFilePath)

            val localMediaBean = LocalMediaBean()
            localMediaBean.fileType = 1
            localMediaBean.localImageMedia = localImageMediaBean
            val fileMap = HashMap<LocalMediaBean, File>()
            val fileMapCallBacks = HashMap<LocalMediaBean, ProgressRequestBody.UploadCallbacks>()
            fileMap[localMediaBean] = file
            fileMapCallBacks[localMediaBean] = UploadFileCallback(localMediaBean)
            // The form fields come from the JSON saved under "UserInfo". If it is missing or
            // unreadable, each field falls back to an empty string.
            var userInfo: JSONObject? = null
            try {
                val sp = getSharedPreferences("UserInfo", MODE_PRIVATE)
                val useStr = sp.getString("UserInfo", "{}")
                userInfo = JSONObject(useStr)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            val params = HashMap<String, RequestBody>()
            //租户id
            params["tenantId"] = com.talberio.common.util.crms.WriteCommonCrmsApi.convertToRequestBody(com.talberio.common.util.crms.WriteCommonCrmsApi.getTenantid() ?: "")
            //用户id
            params["userId"] = com.talberio.common.util.crms.WriteCommonCrmsApi.convertToRequestBody(
                    userInfo?.optString("userid", "") ?: "")
            //用户名
            var userNameBody = if (!TextUtils.isEmpty(userInfo?.optString("username"))) {
                com.talberio.common.util.crms.WriteCommonCrmsApi.convertToRequestBody(userInfo?.optString("username", "")
                        ?: "")
            } else {
                com.talberio.common.util.crms.WriteCommonCrmsApi.convertToRequestBody(userInfo?.optString("nickname", "")
                        ?: "")
            }
            // userName and userNick share one body. It holds username when that is non-empty, and
            // otherwise nickname.
            params["userName"] = userNameBody
            //用户别名
            params["userNick"] = userNameBody
            //来源系统id
            params["sourceSystemId"] = com.talberio.common.util.crms.WriteCommonCrmsApi.convertToRequestBody("23")
            //素材目录id
            params["catalogId"] = com.talberio.common.util.crms.WriteCommonCrmsApi.convertToRequestBody(userInfo?.optString("MaterialCataLogId", "") ?: "")
            // execute() blocks until the server answers, which is why submitArticle calls this
            // only from inside its load block.
            val response = com.talberio.common.util.crms.WriteCommonCrmsApi.getCrmsApi(this).uploadFiles(
                    params,
                    com.talberio.common.util.crms.WriteCommonCrmsApi.filesToMultipartBodyPartsV2(fileMap, fileMapCallBacks)
            ).execute() ?: return localImageMediaBean
            var responseBody: CrmsUploadFileResult? = null
            if (response.isSuccessful) {
                responseBody = response.body()
            }
            try {
                if (responseBody != null && !isFinishing && !isDestroyed) {
                    // Only a state of 200 with at least one data entry counts as success. Other
                    // states, and an empty or null data list, mark the bean FAIL.
                    if (responseBody.state == 200) {
                        if (responseBody.data == null || responseBody.data.isEmpty()) {
                            localImageMediaBean.status = LocalImageMediaBean.Status.FAIL
                        } else {
                            val previewDomain = responseBody.data[0].previewDomain
                            val storageId = responseBody.data[0].storageId
                            localImageMediaBean.fileUrl = previewDomain + storageId + responseBody.data[0].resourceUrl
                            localImageMediaBean.status = LocalImageMediaBean.Status.COMPLETE
                            refreshStatusView()
                        }
                    } else {
                        localImageMediaBean.status = LocalImageMediaBean.Status.FAIL
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (!isFinishing && !isDestroyed) {
                    localImageMediaBean.status = LocalImageMediaBean.Status.FAIL
                }
            }
        } catch (exception: Exception) {
            if (!isFinishing && !isDestroyed) {
                exception.printStackTrace()
                localImageMediaBean.status = LocalImageMediaBean.Status.FAIL
            }
        }
        // The bean is returned even after exceptions, so callers always inspect status instead of
        // catching errors.
        return localImageMediaBean
    }

    /**
     * The multipart builder needs a progress callback for each file. This one ignores progress,
     * errors and completion, since uploadFile reads the outcome from the response.
     */
    inner class UploadFileCallback(var localMediaBean: LocalMediaBean) : ProgressRequestBody.UploadCallbacks {

        override fun onProgressUpdate(progress: Int) {
        }

        override fun onError() {
        }

        override fun onFinish() {
        }
    }


    /**
     * The source row shows only when the source has a non-blank value, and the text is set before
     * the row is made visible.
     */
    private fun setSource() {
        if (manuscript.source.isNullOrBlank() || manuscript.source.isNullOrEmpty()) {
            linear_source_container.visibility = View.GONE
        } else {
            tv_show_source.text = manuscript.source
            linear_source_container.visibility = View.VISIBLE
        }
    }

    /**
     * A blank keyword clears the text and hides the row, so a stale keyword never stays on screen.
     */
    private fun setKeyWord() {
        if (manuscript.keyWord.isNullOrBlank()) {
            keyWordContent.text = ""
            keyWordContainer.visibility = View.GONE
        } else {
            keyWordContent.text = manuscript.keyWord
            keyWordContainer.visibility = View.VISIBLE
        }
    }

    /**
     * The summary view itself holds the text. goBackWithData reads it back into the manuscript.
     */
    private fun setSummary() {
        if (manuscript.summary.isNullOrBlank()) {
            summary.text = ""
        } else {
            summary.text = manuscript.summary
        }
    }

    /**
     * With no scene, or a blank address, the row shows the default prompt in the darker colour. A
     * set address is shown in the lighter grey together with the location icon.
     */
    private fun setScene() {
        if (null == manuscript.scene || manuscript.scene?.address.isNullOrBlank()) {
            sceneLogo.visibility = View.GONE
            scene.text = getString(R.string.news_scene_setting)
            scene.setTextColor(Color.parseColor("#333333"))
        } else {
            sceneLogo.visibility = View.VISIBLE
            scene.text = manuscript.scene?.address
            scene.setTextColor(Color.parseColor("#666666"))
        }
    }

    /**
     * Rebuilds one 50dp row per push channel from scratch. The container is made visible only
     * inside the loop, so a null or empty list never changes its visibility.
     */
    private fun setPushChannels() {
        weChatContainer.removeAllViews()
        manuscript.pushChannels?.forEach {
            weChatContainer.visibility = View.VISIBLE
            val itemView = LayoutInflater.from(this).inflate(R.layout.catalog_wechat_selected_item, null)
            val title = itemView.findViewById<TextView>(R.id.catalog_wechat_title)
            val remove = itemView.findViewById<ImageView>(R.id.catalog_wechat_delete)
            title.text = it.appName
            remove.setOnClickListener(pushChannelRemoveListener(itemView, it,this))
            val param = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, com.yoake.photo.manager.utils.Utils.dip2px(this, 50f))
            weChatContainer.addView(itemView, param)
        }
    }

    /**
     * 选择栏目后更新页面
     */
    private fun setCatalogs() {
        // The default catalog is applied only when articleCatalogs is null, and every catalog
        // whose id equals the saved DEFAULT_CATALOG value is added. An empty list, as opposed to
        // null, is kept as it is.
        if (null == manuscript.articleCatalogs) {
            manuscript.articleCatalogs = arrayListOf()
            // 没有栏目时使用本地保存的默认栏目
            var spDefaultId = getSharedPreferences("NEW_FILE", Context.MODE_PRIVATE).getString("DEFAULT_CATALOG", "")
            val catalogList = CatalogTools.getCatalogList()
            catalogList?.let {
                for (item in it) {
                    if (item.id == spDefaultId) {
                        manuscript.articleCatalogs?.add(item)
                    }
                }
            }

        }
        columnContainer.removeAllViews()
        // A non-empty list shows one removable row per catalog; an empty list clears the container
        // and hides it.
        manuscript.articleCatalogs?.let {
            if (it.size > 0) {
                it.forEach {
                    columnContainer.visibility = View.VISIBLE
                    val itemView = LayoutInflater.from(this).inflate(R.layout.catalog_wechat_selected_item, null)
                    val title = itemView.findViewById<TextView>(R.id.catalog_wechat_title)
                    val remove = itemView.findViewById<ImageView>(R.id.catalog_wechat_delete)
                    title.text = it.title
                    remove.setOnClickListener(catalogRemoveListener(itemView, it,this))
                    val param = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, com.yoake.photo.manager.utils.Utils.dip2px(this, 50f))
                    columnContainer.addView(itemView, param)
                }
            } else {
                columnContainer.removeAllViews()
                columnContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Copies the summary text and comment switch back into the manuscript, then returns the whole
     * manuscript under "manuscript" with result 1003 so the previous screen gets the edits back.
     */
    private fun goBackWithData() {
        val intent = Intent()
        manuscript.summary = summary.text.toString()
        manuscript.isAllowComment = allowComment.isChecked
        val b = Bundle()
        b.putParcelable("manuscript", manuscript)
        intent.putExtras(b)
        setResult(1003, intent)
        finish()
    }

    private lateinit var mCoverViewModel: CoverViewModel
    private lateinit var datePickerPop: DatePickerPop
    private lateinit var mCoverAdapter: CoverFragmentAdapter
    /**
     * Maps cover slot indexes to the ratio keys used in logo_images, in the order setLogo reads
     * them. submitArticle looks up uploaded crop URLs by slot here.
     */
    val sizeTag: Map<Int, String> = TreeMap(mapOf(0 to "4_3", 1 to "1_1", 2 to "12_5", 3 to "16_9", 4 to "9_2"))
}
