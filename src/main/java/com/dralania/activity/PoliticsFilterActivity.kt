/*
 * Shows a single-choice list of letter statuses and hands the picked status key back to the caller
 * as an activity result. onCreate builds two parallel lists, keys and labels: position 0 is the
 * all entry, and the rest come from the JSON object in the politics_status string. The incoming
 * condition extra preselects a row. A tap returns that row's key under the same extra name and
 * closes the screen. The companion's startActivityForResult launches the screen from a fragment.
 */
package com.dralania.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.interfaces.ICatalogNav
import org.json.JSONObject

/** Picks a letter status to filter by ("-1" = all, else an operationStatus of R.string.politics_status); returns it as POLITICS_FILTER_CONDITION. */
class PoliticsFilterActivity : BaseBackActivity() {
    override fun getLayoutResID() = R.layout.activity_politics_filter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(intent.getStringExtra("title").takeUnless { it.isNullOrEmpty() } ?: getString(R.string.politics_filter))
        // keys and labels must stay the same length and order, because one list position indexes
        // both.
        val keys = mutableListOf("-1")
        val labels = mutableListOf(getString(R.string.politics_filter_all))
        val status = JSONObject(getString(R.string.politics_status))
        status.keys().forEach { keys.add(it); labels.add(status.optString(it)) }
        val list = findViewById<ListView>(R.id.filterList)
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, labels)
        // A condition that is null or not among the keys gives indexOf -1, which coerceAtLeast
        // turns into row 0, the all entry.
        list.setItemChecked(keys.indexOf(intent.getStringExtra(CONDITION)).coerceAtLeast(0), true)
        list.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra(CONDITION, keys[position]))
            finish()
        }
    }

    companion object {
        const val CONDITION = "POLITICS_FILTER_CONDITION"

        /** The result comes back to [fragment]'s onActivityResult; the catalog and flag don't change the choices. */
        fun startActivityForResult(fragment: Fragment, requestCode: Int, condition: String, title: String, multiple: Boolean, nav: ICatalogNav) {
            fragment.startActivityForResult(Intent(fragment.requireContext(), PoliticsFilterActivity::class.java)
                .putExtra(CONDITION, condition).putExtra("title", title), requestCode)
        }
    }
}
