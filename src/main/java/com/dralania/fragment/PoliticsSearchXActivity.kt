/*
 * Provides a search screen that keeps its keyword history in the default MMKV instance, stored as
 * a JSON object whose "data" array holds strings, and shows that history in a RecyclerView.
 * onCreate loads the history into the adapter and attaches or reuses one PoliticsContentFragmentX
 * in the container. It also connects the keyboard's search action and taps on history rows to
 * search. search records the keyword, hides the history panel and the keyboard, and hands the word
 * to the fragment. Deleting a row removes it from the adapter first and then from the stored JSON.
 * Most lifecycle overrides wrap the superclass call in NBS instrumentation calls.
 */
package com.dralania.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.tencent.mmkv.MMKV

import org.json.JSONArray
import org.json.JSONObject

class PoliticsSearchXActivity : BaseBackActivity() {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    override fun getLayoutResID(): Int {
        return R.layout.activity_politics_searchx
    }
    var adapter: BaseQuickAdapter<String,BaseViewHolder>?=null
    /**
     * MMKV key for the history. The stored value looks like {"data":["a","b"]}.
     */
    val POLITICS_HISTORY: String="politics_history"
    var fragment:PoliticsContentFragmentX?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns at the end of
        // onCreate, so all setup falls inside the traced span.
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.cleanView).setOnClickListener {
            findViewById<EditText>(R.id.searchText).setText("")
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<RecyclerView>(R.id.rvPoliticsHistory).setLayoutManager(LinearLayoutManager(this))
        adapter=object : BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_search_politics) {
            override fun convert(helper: BaseViewHolder, item: String) {
                helper.setText(R.id.tvHistory,item)
                // Registers both child views so the single item-child listener can tell a search
                // tap from a delete by view id.
                helper.addOnClickListener(R.id.tvHistory,R.id.ivDel)
            }

        }
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            var item=adapter.getItem(position) as String
            when(view.id){
                R.id.tvHistory->{
                    search(item)
                }

                R.id.ivDel->{
                    // The keyword was read before this removal, so deleteHistory still gets the
                    // tapped row's text even though the adapter list has shifted.
                    adapter.data.removeAt(position)
                    adapter.notifyItemRemoved(position)
                    deleteHistory(item)
                }
            }
        }
        findViewById<RecyclerView>(R.id.rvPoliticsHistory).setAdapter(adapter)

        // Rows appear in stored order, oldest first, because addHistory appends new keywords to
        // the end of the array.
        adapter?.setNewData(getHistory())

        // A single results fragment is added once; a recreated screen keeps the restored one.
        // Every search is forwarded to it rather than creating a new one.
        fragment=supportFragmentManager.findFragmentById(R.id.container) as PoliticsContentFragmentX?
        if (fragment==null) {
            fragment=PoliticsContentFragmentX.newInstance(false)
            supportFragmentManager.beginTransaction().add(R.id.container,fragment!!).commit()
        }



        findViewById<EditText>(R.id.searchText).setOnEditorActionListener(
            object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Empty input is ignored. Whitespace-only text is not empty to
                        // TextUtils.isEmpty, so it is still searched.
                        if (!TextUtils.isEmpty( findViewById<EditText>(R.id.searchText).text.toString()))
                        search(  findViewById<EditText>(R.id.searchText).text.toString())
                    }
                    // Returning false lets the editor's default handling of the action go on.
                    return false
                }
            })
        NBSAppInstrumentation.activityCreateEndIns()
    }

    fun search(word:String){
        addHistory(word)
        // This class has no code that shows the history panel again after a search.
        findViewById<ConstraintLayout>(R.id.hisLayout).visibility= View.GONE
        hideKeyBroad()
        fragment?.search(word)
    }


    /**
     * A missing or empty stored value gives an empty list, and blank entries are skipped. Any
     * parse failure, including a missing "data" array, is caught and printed, and the method
     * returns whatever entries it had already read.
     */
    fun getHistory():MutableList<String>{
        val mutableList= mutableListOf<String>()
        try {
            var historyJson=MMKV.defaultMMKV().getString(POLITICS_HISTORY,"")
            if (!TextUtils.isEmpty(historyJson)){
                val json= JSONObject(historyJson)
                val array = json.optJSONArray("data")
                for (i in 0 until array.length()){
                    if (!TextUtils.isEmpty(array.optString(i)))
                    mutableList.add(array.optString(i))
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return mutableList
    }

    /**
     * A keyword already present makes the method return without writing, so it keeps its first
     * position. For example, with ["a","b"] stored, adding "a" changes nothing and adding "c"
     * stores ["a","b","c"]. With nothing stored yet, a new object holding a one-item array is
     * written.
     */
    fun addHistory(keyword:String){
        var historyJson=MMKV.defaultMMKV().getString(POLITICS_HISTORY,"")
        if (!TextUtils.isEmpty(historyJson)){
            var json= JSONObject(historyJson)
            val array = json.optJSONArray("data")
            for (i in 0 until array.length()){
                if (keyword.equals(array.optString(i)))
                return
            }
            array.put(keyword)
            // Writes the whole updated object back under the same key.
            MMKV.defaultMMKV().putString(POLITICS_HISTORY,NBSJSONObjectInstrumentation.toString(json))
        }else{
            var json= JSONObject()
            val array = JSONArray()
            array.put(keyword)
            json.put("data",array)
            MMKV.defaultMMKV().putString(POLITICS_HISTORY,NBSJSONObjectInstrumentation.toString(json))
        }
    }


    /**
     * Removes entries equal to keyword from the stored array and writes the whole object back.
     * Because addHistory stores each keyword only once, one entry is normally matched.
     */
    fun deleteHistory(keyword:String){
        var historyJson=MMKV.defaultMMKV().getString(POLITICS_HISTORY,"")
        var json= JSONObject(historyJson)
            val array = json.optJSONArray("data")
            for (i in 0 until array.length()){
                if (keyword.equals(array.optString(i)))
                    array.remove(i)
            }
        MMKV.defaultMMKV().putString(POLITICS_HISTORY,NBSJSONObjectInstrumentation.toString(json))
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)

    }

    /**
     * Empty body, so this screen does no status bar color work of its own.
     */
    override fun refreshStatusBarColor() {

    }
    override fun onRestart() {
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




    /**
     * Only reports the stop to NBS before delegating. Unlike the other overrides, it has no end
     * hook.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }

}
