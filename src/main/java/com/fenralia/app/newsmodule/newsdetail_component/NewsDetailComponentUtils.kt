/*
 * Renders a detail page's components into a container and collects any live-program schedules they
 * carry. Each component's view comes from a ComponentListItemStyleAdaptor's getView and is
 * appended at full width. The program maps found along the way are delivered once, after all views
 * are added.
 */
package com.fenralia.app.newsmodule.newsdetail_component

import android.app.Activity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ProgramListItem
import com.fenralia.app.newsmodule.adaptor.component.ComponentListItemStyleAdaptor
import com.fenralia.app.newsmodule.fragment.recommend.ComponentLiveListFragment
import com.google.gson.Gson

object NewsDetailComponentUtils {
    /** Appends the detail page's components below its header; a component with `programs` ({day: [program]}) hands them to `programData`. */
    @JvmStatic
    fun addComponentList(container: LinearLayout, components: ArrayList<ComponentItem>, article: ArticleItem, activity: Activity?,
                         fm: FragmentManager, style: Int, programData: ComponentLiveListFragment.GetProgramData?) {
        val adaptor = ComponentListItemStyleAdaptor(container.context, null)
        adaptor.setListContentData(components)
        val programs = ArrayList<Map<String, List<ProgramListItem>>>()
        for (i in components.indices) {
            container.addView(adaptor.getView(i, null, container), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // A component without a programs object adds only its view. For example, three
            // components where only the second has programs yield a one-element list.
            val days = components[i].orginDataObject.optJSONObject("programs") ?: continue
            // Each day key maps to its programs parsed with Gson. A key whose value is not an
            // array maps to an empty list.
            programs.add(days.keys().asSequence().associateWith { d ->
                val arr = days.optJSONArray(d)
                (0 until (arr?.length() ?: 0)).map { Gson().fromJson(arr!!.optJSONObject(it).toString(), ProgramListItem::class.java) }
            })
        }
        // Called only when at least one component had programs. A null callback is skipped.
        if (programs.isNotEmpty()) programData?.getProgram(programs)
    }
}
