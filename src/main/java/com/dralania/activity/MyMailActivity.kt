/*
 * Shows three MyPoliticsFragmentX pages in a ViewPager linked to a tab bar, and lets the user
 * delete entries from them. An edit toggle shows the delete bar and switches every page's editable
 * state. Deleting the selected items joins their ids from the current page and calls
 * deletePolitics, while clearing sends the user's id. After either request succeeds, every page
 * refreshes and the screen leaves edit mode. mFragments and mTitles share one index order, which
 * the page lookup and the casts rely on.
 */
package com.dralania.activity

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.flyco.tablayout.listener.OnTabSelectListener
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.message.PagerAdapter
import com.dralania.fragment.MyPoliticsFragmentX
import com.dralania.model.list.PoliticsListItem
import kotlinx.android.synthetic.main.activity_my_mail.*

class MyMailActivity : BaseBackActivity() {

    // Every entry is later cast to MyPoliticsFragmentX, so adding any other fragment type here
    // would throw a ClassCastException.
    private val mFragments: ArrayList<Fragment> = ArrayList()

    private val mTitles = ArrayList<String>()

    var pagerAdapter: PagerAdapter? = null

    // Only the tab listener updates this; deleteChoose reads viewpager.currentItem instead.
    var selectPosition = 0

    // True while the delete bar is shown. Only the edit button flips it.
    var editModel = false

    override fun getLayoutResID(): Int {
        return R.layout.activity_my_mail
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        // Titles and fragments are kept in the same order, so tab i shows
        // MyPoliticsFragmentX.newInstance(i). deleteChoose relies on this to map the current page to
        // a fragment.
        mTitles.add("全部")
        mTitles.add("已受理")
        mTitles.add("已回复")
        mFragments.add(MyPoliticsFragmentX.newInstance(0))
        mFragments.add(MyPoliticsFragmentX.newInstance(1))
        mFragments.add(MyPoliticsFragmentX.newInstance(2))
        pagerAdapter = PagerAdapter(mFragments, mTitles, supportFragmentManager)
        viewpager.adapter = pagerAdapter
        // A limit equal to the page count keeps all three fragments created while the user swipes,
        // so selections on other pages are not lost.
        viewpager.offscreenPageLimit = mFragments.size
        mTabLayout.setViewPager(viewpager)
        mTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                selectPosition = position
            }

            override fun onTabReselect(position: Int) {

            }
        })
        text_deit.setOnClickListener {
            // The branch reads the old value and the flag is flipped only at the end, so the first
            // tap enters edit mode.
            if (editModel) {
                text_deit.text = "编辑"
                layout_delete.visibility = View.GONE
                setEditable(false)
            } else {
                text_deit.text = "完成"
                layout_delete.visibility = View.VISIBLE
                setEditable(true)
            }
            editModel = !editModel
        }
        btn_clear.setOnClickListener { clearAll() }
        btn_delete.setOnClickListener { deleteChoose() }
        iv_back.setOnClickListener { finish() }
    }

    private fun deleteChoose() {
        // The current pager index selects the fragment directly, which works because the pager
        // pages match the order of mFragments.
        val fragment = mFragments[viewpager.currentItem] as MyPoliticsFragmentX
        val selectData: ArrayList<PoliticsListItem> = fragment.getSelectData()
        if (selectData.isEmpty()) {
            toast(this, "请先选择要删除的提问")
            return
        }
        // The ids are joined with a comma after each one, so ids 12 and 34 give "12,34," and then
        // "12,34". The empty check above keeps the substring from going out of range.
        var ids = ""
        for (i in selectData) {
            ids += i.id.toString() + ","
        }
        // Drop the trailing comma
        ids = ids.substring(0, ids.length - 1)
        deletePolitics(ids)
    }

    private fun clearAll() {
        val userInfo = UserInfo.getUserInfo(this)
        val map = HashMap<String, Any>()
        val userid: String = userInfo.userid
        map["user_id"] = userid
        DataInvokeUtil.getZiMeiTiApi().clearPolitics(map)
            .compose(RxUtils.schedulersTransformer())
            .subscribe({
                Log.w("APPTAG", "$it")
                toast(this, if (it.optBoolean("state", false)) "删除成功" else "删除失败")
                // The pages refresh and edit mode ends whatever the state flag says. Only the
                // toast depends on it.
                for (fragment in mFragments) {
                    (fragment as MyPoliticsFragmentX).refresh()
                }
                setEditable(false)
                text_deit.text = "编辑"
                layout_delete.visibility = View.GONE
            }, {
                Log.w("APPTAG", "$it")
                toast(this, "删除失败")
            })
    }

    fun deletePolitics(ids: String) {
        val map = HashMap<String, Any?>()
        map["ids"] = ids
        // The server receives the ids as one comma-separated string, together with this fixed
        // operation value.
        map["operation"] = 6
        DataInvokeUtil.getZiMeiTiApi().deletePolitics(map)
            .compose(RxUtils.schedulersTransformer())
            .subscribe({
                Log.w("APPTAG", "$it")
                toast(this, if (it.optBoolean("state", false)) "删除成功" else "删除失败")
                for (fragment in mFragments) {
                    (fragment as MyPoliticsFragmentX).refresh()
                }
                setEditable(false)
                text_deit.text = "编辑"
                layout_delete.visibility = View.GONE
            }, {
                Log.w("APPTAG", "$it")
                toast(this, "删除失败")
            })
    }

    fun setEditable(isEdit: Boolean) {
        // Each page receives the same flag. The caller must keep text_deit and layout_delete in
        // step, as the click handler and the response handlers do.
        for (fragment in mFragments) {
            (fragment as MyPoliticsFragmentX).setEditable(isEdit)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // This only delegates, so back-key behaviour is the base class's.
        return super.onKeyDown(keyCode, event)
    }
}
