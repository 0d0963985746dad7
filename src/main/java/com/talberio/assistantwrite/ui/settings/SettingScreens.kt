/*
 * Base screens for the settings flow. TopBarActivity themes the bar and sends OK to onSure.
 * ListChooserActivity runs fetch through load/then, fills a single- or multi-choice list,
 * pre-ticks items and returns the ticked ones. The concrete choosers handle columns, push channels
 * and cover styles. TextSettingActivity edits one string that goes in and out under a fixed extra
 * key.
 */
package com.talberio.assistantwrite.ui.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.bean.LogoStyle
import com.talberio.assistantwrite.ui.BaseActivity
import com.talberio.assistantwrite.utils.CatalogTools
import com.talberio.assistantwrite.utils.HttpUtil
import com.talberio.common.Utils
import com.talberio.common.load
import com.talberio.common.then
import com.talberio.common.tools.UserManager
import com.talberio.repository.DataRepository
import com.talberio.repository.model.ArticleCategory
import com.talberio.repository.model.Catalog
import com.talberio.repository.model.Meta
import com.talberio.repository.model.PushChannel
import com.talberio.repository.model.ResponseMessage
import com.talberio.repository.util.ApiUrl
import java.util.TreeMap

/** Top bar themed from the settings; back finishes, OK calls [onSure]. */
abstract class TopBarActivity : BaseActivity() {
    /**
     * Read in initTheme during onCreate, so subclasses may derive it from the intent or resources.
     */
    abstract val titleText: String

    /**
     * Most settings screens read their extras inside later hooks, so there is nothing to do here.
     */
    override fun initBundleData() {}

    override fun initTheme() {
        findViewById<View>(R.id.topBarLayout).setBackgroundColor(color)
        findViewById<TextView>(R.id.titleTextView).apply { text = titleText; setTextColor(topBarTextColor) }
        findViewById<TextView>(R.id.makeSure).setTextColor(topBarTextColor)
        findViewById<ImageView>(R.id.back).imageTintList = Utils.getColorStateList(topBarTextColor)
        findViewById<View>(R.id.backLayout).setOnClickListener { finish() }
        findViewById<View>(R.id.makeSure).setOnClickListener { onSure() }
    }

    abstract fun onSure()

    /**
     * Returns RESULT_OK with the intent and closes the screen.
     */
    fun finishWith(intent: Intent) {
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}

/** Lists what [fetch] brings from the server, ticks those [isChecked]; OK returns the ticked ones through [result]. */
abstract class ListChooserActivity<T : Parcelable> : TopBarActivity() {
    /**
     * True switches to single-choice rows and lets an empty OK close the screen without a result.
     */
    open val single = false
    /**
     * Row index i shows items[i], so onSure can map checked positions back to items.
     */
    private var items: List<T> = emptyList()
    /**
     * Looked up on every access rather than cached.
     */
    private val listView get() = findViewById<ListView>(R.id.listView)

    override fun setLayoutResId() = R.layout.assist_chooser_activity

    /** Blocking; runs off the main thread. */
    abstract fun fetch(): List<T>?
    abstract fun label(item: T): String
    abstract fun isChecked(item: T): Boolean
    abstract fun result(selected: ArrayList<T>): Intent

    override fun initViewData() {
        showDialog()
        load { fetch() }.then { list ->
            dismissDialog()
            // A null fetch result shows an empty list.
            items = list ?: emptyList()
            // The choice mode is set before the adapter and setItemChecked, which need it to keep
            // checks.
            listView.choiceMode = if (single) ListView.CHOICE_MODE_SINGLE else ListView.CHOICE_MODE_MULTIPLE
            listView.adapter = ArrayAdapter(this, if (single) android.R.layout.simple_list_item_single_choice
                else android.R.layout.simple_list_item_multiple_choice, items.map { label(it) })
            // Applies isChecked to each row by index, so the list opens with the caller's current
            // picks.
            items.forEachIndexed { i, item -> listView.setItemChecked(i, isChecked(item)) }
        }
    }

    override fun onSure() {
        // A SparseBooleanArray; positions never touched read as false.
        val checked = listView.checkedItemPositions
        // For example, items [A, B, C] with positions 0 and 2 ticked give [A, C].
        val selected = ArrayList(items.filterIndexed { i, _ -> checked[i] })
        // In single mode with nothing ticked, the screen finishes with no result set. In multi
        // mode an empty list is still returned with RESULT_OK.
        if (single && selected.isEmpty()) finish() else finishWith(result(selected))
    }

    /**
     * The logged-in user's access token, sent as the "user" parameter by the fetches.
     */
    fun token() = UserManager(this).user.accessToken
}

/** Columns; "catalogs_id" ticks, "selectedCatalogs" returns; the first chosen becomes the default column. */
class ChoseActivity : ListChooserActivity<Catalog>() {
    override val titleText get() = getString(R.string.assist_column)
    override fun fetch() = CatalogTools.fetch(token())
    override fun label(item: Catalog) = item.title
    override fun isChecked(item: Catalog) = intent.getStringArrayListExtra("catalogs_id")?.contains(item.id) == true
    /**
     * An empty selection leaves the previously saved DEFAULT_CATALOG unchanged.
     */
    override fun result(selected: ArrayList<Catalog>): Intent {
        selected.firstOrNull()?.let {
            getSharedPreferences("NEW_FILE", Context.MODE_PRIVATE).edit().putString("DEFAULT_CATALOG", it.id).apply()
        }
        return Intent().putParcelableArrayListExtra("selectedCatalogs", selected)
    }
}

/** Push channels; "list" ticks and returns. */
class PushChannelChoseActivity : ListChooserActivity<PushChannel>() {
    override val titleText get() = getString(R.string.assist_push)
    override fun fetch(): List<PushChannel>? = DataRepository.get(ApiUrl.SERVER + HttpUtil.PUSH_CHANNELS,
        DataRepository.genericType<ResponseMessage<List<PushChannel>>>(), TreeMap(mapOf("user" to token()))).data
    override fun label(item: PushChannel) = item.appName
    /**
     * Matches by id because the passed objects are not the freshly fetched ones.
     */
    override fun isChecked(item: PushChannel) =
        intent.getParcelableArrayListExtra<PushChannel>("list")?.any { it.id == item.id } == true
    override fun result(selected: ArrayList<PushChannel>) = Intent().putParcelableArrayListExtra("list", selected)
}

/** Cover styles offered to the user; "default" ticks, "original" is marked, one "style" returns. */
class LogoStyleActivity : ListChooserActivity<ArticleCategory>() {
    override val single = true
    override val titleText get() = getString(R.string.assist_logo_style)
    override fun fetch(): List<ArticleCategory>? = logoStyles(token())
    /**
     * A missing "original" reads as -1, compared as "-1", so normally no row gets the mark.
     */
    override fun label(item: ArticleCategory) =
        item.styleName + if (item.id == intent.getIntExtra("original", -1).toString()) getString(R.string.assist_original_mark) else ""
    override fun isChecked(item: ArticleCategory) = item.id == intent.getIntExtra("default", -1).toString()
    /**
     * selected[0] is present here because onSure finishes without calling result when nothing is
     * ticked in single mode; the id must parse as an Int.
     */
    override fun result(selected: ArrayList<ArticleCategory>) =
        Intent().putExtra("style", LogoStyle(selected[0].id.toInt(), selected[0].styleName))
}

/** Blocking: the cover styles (id = logo_type code) from ApiUrl.ARTICLE_CUSTOM_STYLE. */
fun logoStyles(token: String): List<ArticleCategory>? {
    // GET of the custom-style endpoint with the user token; the list sits under data.meta.
    val message: ResponseMessage<Meta> = DataRepository.get(ApiUrl.SERVER + ApiUrl.ARTICLE_CUSTOM_STYLE,
        DataRepository.genericType<ResponseMessage<Meta>>(), TreeMap(mapOf("user" to token)))
    return message.data?.meta
}

/** One text, under extra [key]; "title" and "hint" may rename the screen (the source reuses the keyword screen). */
abstract class TextSettingActivity(private val key: String) : TopBarActivity() {
    /**
     * Looked up on every access.
     */
    private val edit get() = findViewById<EditText>(R.id.editText)

    override fun setLayoutResId() = R.layout.assist_edit_activity

    override fun initViewData() {
        // The hint is replaced only when the "hint" extra is given.
        intent.getStringExtra("hint")?.let { edit.hint = it }
        // A missing value extra sets null, which leaves the field empty.
        edit.setText(intent.getStringExtra(key))
    }

    /**
     * The text is trimmed, so whitespace-only input returns as an empty string.
     */
    override fun onSure() = finishWith(Intent().putExtra(key, edit.text.toString().trim()))
}

class KeyWordSettingActivity : TextSettingActivity("keyWord") {
    /**
     * A "title" extra overrides the default keyword title.
     */
    override val titleText get() = intent.getStringExtra("title") ?: getString(R.string.assist_keyword)
}

class SummarySettingActivity : TextSettingActivity("summary") {
    override val titleText get() = getString(R.string.assist_summary)
}
