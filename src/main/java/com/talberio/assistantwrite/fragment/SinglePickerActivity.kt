/*
 * A picker screen with two tabs: one for device media and, when "netMaterial" is set, one for the
 * material library. BaseActivity.onCreate runs initBundleData before initViewData, so both
 * fragments exist before the tabs are wired. Local picks return through confirm() with result code
 * LOCAL. A library pick returns at once through onNetPicked with result code NET. setDirListData
 * fills the directory spinner that drives the local grid, and onSelectNumber keeps the OK label's
 * counter current.
 */
package com.talberio.assistantwrite.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.ui.BaseActivity
import com.talberio.assistantwrite.utils.MediaSelector
import com.talberio.common.Utils
import com.talberio.repository.model.meta.PowerMeta
import com.yoake.photo.manager.bean.Media
import com.yoake.photo.manager.bean.NetMediaMeta
import com.yoake.photo.manager.interfaces.SelectListener
import com.yoake.photo.manager.interfaces.SelectedFragment
import org.json.JSONObject

/**
 * Picks up to "max" device files of "media_type" (result [MediaSelector.LOCAL]) or, with "netMaterial", one
 * material-library item (result [MediaSelector.NET]); the picked Media come back under [MediaSelector.RESULT].
 */
class SinglePickerActivity : BaseActivity(), SelectListener {
    /**
     * Read from the intent; it also decides which URL onNetPicked puts into the returned Media.
     */
    private var type = Media.IMAGE
    private var max = 1
    /**
     * Kept as a field so the spinner listener can look up the list for the chosen directory name.
     */
    private var dirs: Map<String, MutableList<Media>> = emptyMap()
    /**
     * Assigned in initBundleData, which BaseActivity always calls before initViewData reads it.
     */
    private lateinit var local: Fragment
    /**
     * Stays null unless "netMaterial" is true; null hides the tab bar and makes the library tab do
     * nothing.
     */
    private var net: Fragment? = null

    override fun setLayoutResId() = R.layout.single_picker_activity

    override fun initBundleData() {
        type = intent.getIntExtra("media_type", Media.IMAGE)
        max = intent.getIntExtra("max", 1)
        // A missing "selectedMediaList" extra is passed on as null.
        local = SingleLocalPickerFragment.newInstance(type, max, intent.getParcelableArrayListExtra("selectedMediaList"))
        if (intent.getBooleanExtra("netMaterial", false)) {
            // The stored user info is a JSON string; when it is absent, "{}" parses to an empty
            // object, so optString returns its default instead of the call throwing.
            val user = JSONObject(getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("UserInfo", null) ?: "{}")
            net = BaseMaterialLibraryFragment.newInstance(type, PowerMeta(true, true, user.optString("MaterialCataLogId")))
        }
    }

    override fun initTheme() {
        findViewById<View>(R.id.topBarLayout).setBackgroundColor(color)
        findViewById<TextView>(R.id.makeSure).setTextColor(topBarTextColor)
        findViewById<android.widget.ImageView>(R.id.back).imageTintList = Utils.getColorStateList(topBarTextColor)
    }

    override fun initViewData() {
        findViewById<View>(R.id.backLayout).setOnClickListener { finish() }
        findViewById<View>(R.id.makeSure).setOnClickListener { confirm() }
        findViewById<View>(R.id.tabs).visibility = if (net == null) View.GONE else View.VISIBLE
        findViewById<View>(R.id.tabLocal).setOnClickListener { show(local) }
        findViewById<View>(R.id.tabNet).setOnClickListener { net?.let { show(it) } }
        // Only the local fragment is added here; the library fragment is added lazily by show() on
        // the first tap of its tab.
        supportFragmentManager.beginTransaction().add(R.id.pickerContainer, local).commit()
        // Shows the counter as "(0/max)" before anything is picked.
        onSelectNumber(0)
    }

    /**
     * Colours the active tab and greys the other. The directory spinner is made INVISIBLE rather
     * than GONE, so it keeps its space. The other fragment is hidden, and the target is added the
     * first time and shown after that.
     */
    private fun show(fragment: Fragment) {
        val other = if (fragment === local) net else local
        findViewById<TextView>(R.id.tabLocal).setTextColor(if (fragment === local) color else Color.GRAY)
        findViewById<TextView>(R.id.tabNet).setTextColor(if (fragment === local) Color.GRAY else color)
        findViewById<View>(R.id.dirSpinner).visibility = if (fragment === local) View.VISIBLE else View.INVISIBLE
        val transaction = supportFragmentManager.beginTransaction()
        // Only an added fragment can be hidden; before its first tap, net is not yet in the
        // manager.
        other?.let { if (it.isAdded) transaction.hide(it) }
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.pickerContainer, fragment)
        transaction.commit()
    }

    /** Directory name → its media; the spinner switches the local grid between them. */
    fun setDirListData(map: MutableMap<String, MutableList<Media>>?) {
        // A null map leaves the spinner empty.
        dirs = map ?: emptyMap()
        val spinner = findViewById<Spinner>(R.id.dirSpinner)
        // The names list is captured once, so a spinner position maps back to the same key inside
        // the listener.
        val names = dirs.keys.toList()
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, names)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // This relies on local being the SingleLocalPickerFragment created in initBundleData;
            // an unknown name yields an empty grid.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                (local as SingleLocalPickerFragment).notifyDirData(dirs[names[position]] ?: emptyList())
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    override fun onSelectNumber(numb: Int) {
        // For example, 2 picked with max 9 shows the assist_ok text followed by "(2/9)".
        findViewById<TextView>(R.id.makeSure).text = getString(R.string.assist_ok) + "($numb/$max)"
    }

    private fun confirm() {
        val medias = (local as SelectedFragment).onSelectedMedias()
        // With nothing picked, a toast is shown and the screen stays open with no result set.
        if (medias.isEmpty()) {
            Toast.makeText(this, R.string.assist_pick_none, Toast.LENGTH_SHORT).show()
            return
        }
        setResult(MediaSelector.LOCAL, Intent().putParcelableArrayListExtra(MediaSelector.RESULT, medias))
        finish()
    }

    fun onNetPicked(meta: NetMediaMeta) {
        // Only Media.IMAGE takes the logo URL; any other type takes videoUrl. netMedia carries the
        // full meta back to the caller.
        val media = Media(if (type == Media.IMAGE) meta.logo else meta.videoUrl, type).apply { netMedia = meta }
        setResult(MediaSelector.NET, Intent().putParcelableArrayListExtra(MediaSelector.RESULT, arrayListOf(media)))
        finish()
    }
}
