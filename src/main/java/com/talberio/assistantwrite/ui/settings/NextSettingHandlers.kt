/*
 * Factories for callbacks and click listeners used by NextSettingActivity. The response handlers
 * touch views only when the state is true, data is present and the activity is not finishing. The
 * remove listeners detach the row view and update the matching list in the manuscript.
 */
package com.talberio.assistantwrite.ui.settings

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talberio.repository.model.Catalog
import com.talberio.repository.model.Meta
import com.talberio.repository.model.PushChannel
import com.talberio.repository.model.ResponseMessage
import kotlinx.android.synthetic.main.next_edit_activity.*

/** Hides the optional rows the server turns off ("source", "classify", "custom_category" = 0/false). */
fun customFieldHandler(activity: NextSettingActivity): (ResponseMessage<HashMap<String, Any>>) -> Unit = { message ->
    val fields = message.data
    if (message.state && fields != null && !activity.isFinishing) {
        // Maps each server field name to the views that make up its row.
        val rows = mapOf(
            "source" to listOf(activity.tv_source, activity.linear_source_container),
            "classify" to listOf(activity.tv_news_classify, activity.linear_news_classify_container),
            "custom_category" to listOf(activity.customType, activity.customTypeContainer, activity.view_customType_line)
        )
        rows.forEach { (key, views) ->
            val on = fields[key]
            // Hides the row for Boolean false or a number whose toInt() is 0, such as 0 or 0.0. A
            // missing key, true, 1 or the string "0" leaves the row visible.
            if (on == false || (on as? Number)?.toInt() == 0) views.forEach { it.visibility = View.GONE }
        }
    }
}

/** Shows the manuscript's cover style; on first show a style the user is not offered gives way to the first offered. */
fun logoStyleHandler(activity: NextSettingActivity, refreshRadio: Boolean): (ResponseMessage<Meta>) -> Unit = { message ->
    val styles = message.data?.meta
    if (message.state && !styles.isNullOrEmpty() && !activity.isFinishing) {
        // logo_type is an Int, so it is compared as text with the string style id.
        var style = styles.find { it.id == activity.manuscript.logo_type.toString() }
        // Without refreshRadio, an unmatched style leaves the container empty and the manuscript
        // unchanged.
        if (style == null && refreshRadio) {
            style = styles[0]
            activity.manuscript.logo_type = style.id.toInt()
        }
        // Clearing first keeps repeated responses from stacking labels.
        activity.logoStyleContainer.removeAllViews()
        style?.let {
            activity.logoStyleContainer.addView(TextView(activity).apply { text = it.styleName; setTextColor(Color.parseColor("#666666")) })
        }
    }
}

fun pushChannelRemoveListener(itemView: View, channel: PushChannel, activity: NextSettingActivity) = View.OnClickListener {
    (itemView.parent as? ViewGroup)?.removeView(itemView)
    // filter builds a new list without the channel (compared by equals) and reassigns it; a null
    // list stays null.
    activity.manuscript.pushChannels = activity.manuscript.pushChannels?.filter { it != channel }
}

fun catalogRemoveListener(itemView: View, catalog: Catalog, activity: NextSettingActivity) = View.OnClickListener {
    (itemView.parent as? ViewGroup)?.removeView(itemView)
    activity.manuscript.articleCatalogs?.remove(catalog)
    // The column container is hidden once the last catalog is removed, or when the list is null.
    if (activity.manuscript.articleCatalogs.isNullOrEmpty()) activity.columnContainer.visibility = View.GONE
}
