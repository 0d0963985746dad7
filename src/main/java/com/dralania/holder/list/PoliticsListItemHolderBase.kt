/*
 * Binds one politics list item to a RecyclerView row. The constructor looks up the row's views,
 * keeps the status text's original colours, tints the top-flag drawable once, and parses two JSON
 * string resources that map an operation status to a label and to a drawable name. fromUserCenter
 * chooses, once for the holder's lifetime, which of the two list layouts is visible. updateData
 * then fills the title, image or content, counts, status label, colour and icon, and the
 * handling-object line on each bind. Every bind resets the colour and icon, so a recycled row does
 * not keep values from its previous item.
 */
package com.dralania.holder.list

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.interfaces.ICatalogNav
import com.dralania.model.IPoliticsItemHolder
import com.dralania.model.IPoliticsListItem
import org.json.JSONObject

open class PoliticsListItemHolderBase(itemView: View, var fromUserCenter: Boolean = false) : RecyclerView.ViewHolder(
        itemView
), IPoliticsItemHolder<IPoliticsListItem> {

    /**
     * These ids must exist in every layout used with this holder; only title_image, content and
     * text_hitcount may be missing.
     */
    lateinit var title: TextView
    lateinit var status_icon: ImageView
    lateinit var status: TextView
    lateinit var view_count: TextView
    lateinit var comment_count: TextView
    lateinit var publish_date: TextView
    lateinit var mypolitics_publish_date: TextView
    lateinit var normal_politicslist: View
    lateinit var user_politicslist: View
    lateinit var politics_object: TextView
    /**
     * These are the status colours from the layout, restored on rows that have no custom status
     * colour.
     */
    lateinit var status_default_color: ColorStateList

    var title_image: ImageView? = null
    var content: TextView? = null
    var text_hitcount: TextView? = null

    lateinit var politics_top_flag: Drawable

    /**
     * Both maps are keyed by operationStatus as a string, and both stay null if parsing fails.
     */
    var politics_status: JSONObject? = null
    var politics_status_icon: JSONObject? = null

    init {
        title = itemView.findViewById(R.id.title)
        status_icon = itemView.findViewById(R.id.status_icon)
        status = itemView.findViewById(R.id.status)
        status_default_color = status.textColors
        view_count = itemView.findViewById(R.id.view_count)
        comment_count = itemView.findViewById(R.id.comment_count)
        publish_date = itemView.findViewById(R.id.publish_date)
        mypolitics_publish_date = itemView.findViewById(R.id.mypolitics_publish_date)
        normal_politicslist = itemView.findViewById(R.id.normal_politicslist)
        user_politicslist = itemView.findViewById(R.id.user_politicslist)
        politics_object = itemView.findViewById(R.id.politics_object)

        title_image = itemView.findViewById(R.id.title_image)
        content = itemView.findViewById(R.id.content)
        text_hitcount = itemView.findViewById(R.id.text_hitcount)

        // Tinted once per holder and reused on every bind; updateData sets its bounds before each
        // use.
        politics_top_flag = Utility.tintDrawable(
                DefaultBgUtil.getTintColor(itemView.context),
                ContextCompat.getDrawable(itemView.context, R.drawable.politics_top_flag)
        )

        // If the first resource fails to parse, the second is not parsed, and both maps stay null.
        try {
            politics_status = JSONObject(itemView.context.resources.getString(R.string.politics_status))
            politics_status_icon = JSONObject(itemView.context.resources.getString(R.string.politics_status_icon))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (fromUserCenter) {
            user_politicslist.visibility = View.VISIBLE
            normal_politicslist.visibility = View.GONE
        } else {
            user_politicslist.visibility = View.GONE
            normal_politicslist.visibility = View.VISIBLE
        }
    }

    override fun updateData(data: IPoliticsListItem, navigate: ICatalogNav) {
        // Only "0" gives a plain title; any other value, including null, adds the flag.
        if (data.topFlag == "0") {
            title.text = data.title
        } else {
            // The span replaces the first of the two tab characters with the flag, and the second
            // tab leaves a gap before the text; the flag is drawn dimen42 wide and dimen21 high.
            val spannableString = SpannableStringBuilder("\t\t" + data.title)
            politics_top_flag.setBounds(
                    0,
                    0,
                    itemView.context.resources.getDimensionPixelSize(R.dimen.dimen42),
                    itemView.context.resources.getDimensionPixelSize(R.dimen.dimen21)
            )
            spannableString.setSpan(
                    ImageSpan(politics_top_flag),
                    0,
                    1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            title.text = spannableString
        }
        var isCustomColor = false
        // This sentinel is read only when isCustomColor is true.
        var statusColor = Int.MAX_VALUE
        try {
            val politics_list_status_style =
                AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.context).politics_list_status_style
            // For example, status 2 looks up the key "2"; only a value that starts with "#" counts
            // as a colour, and a value that fails to parse is logged and the default colour is
            // kept.
            val statusColorString = politics_list_status_style?.optString(
                    data.operationStatus.toString(), ""
            ) ?: ""
            if (statusColorString.startsWith("#")) {
                statusColor = Color.parseColor(statusColorString)
                isCustomColor = true
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Layouts without title_image show the text content instead.
        if (title_image == null) {
            content?.text = data.content
        } else {
            data.interactioninfoImageList?.apply {
                // An empty image list falls back to a fixed default image URL; otherwise the first
                // image is used.
                val url = if (size == 0) {
                    "https://app.example/default_images/wenzheng.png"
                } else {
                    get(0)
                }
                title_image?.apply {
                    Glide.with(context)
                            .load(url)
                            .apply(RequestOptions.bitmapTransform(RoundedCorners(12)))
                            .into(this)
                }
            }
        }
        view_count.text = "${data.hitCount_format}浏览"
        comment_count.text = "${data.commentCount_format}评"
        // A status with no entry shows an empty label; if the map is null, the text is set to
        // null.
        status.text = politics_status?.optString(data.operationStatus.toString(), "")
        if (isCustomColor) {
            status.setTextColor(statusColor)
        } else {
            status.setTextColor(status_default_color)
        }
        publish_date.text = data.createTime
        mypolitics_publish_date.text = data.createTime
        // The line is shown only when the first task has a non-empty nickName.
        if (!data.politicstaskDtoList.isNullOrEmpty() && !data.politicstaskDtoList[0].nickName.isNullOrEmpty()) {
            // For politics_type 4 or 5 a fixed word fills the first placeholder; for other types,
            // politics_identification fills it.
            if (navigate.politics_type == 4 || navigate.politics_type == 5) {
                politics_object.text = itemView.resources.getString(
                        R.string.politics_object,
                        "处理",
                        data.politicstaskDtoList[0].nickName
                )
            } else {
                politics_object.text = itemView.resources.getString(
                        R.string.politics_object,
                        navigate.politics_identification.toString(),
                        data.politicstaskDtoList[0].nickName
                )
            }
            politics_object.visibility = View.VISIBLE
        } else {
            politics_object.visibility = View.GONE
        }
        text_hitcount?.text = data.hitCount_format
        val status_icon_resource = politics_status_icon?.optString(data.operationStatus.toString(), "")
        // The name from the icon map is resolved to a drawable id, and 0 means no such drawable
        // exists.
        if (!TextUtils.isEmpty(status_icon_resource) && Utility.getResId(
                        itemView.context, status_icon_resource, "drawable"
                ) > 0
        ) {
            // With a custom colour, the icon is tinted with the same colour as the status text.
            if (!isCustomColor) {
                status_icon.setImageResource(
                        Utility.getResId(
                                itemView.context, status_icon_resource, "drawable"
                        )
                )
            } else {
                status_icon.setImageDrawable(
                        Utility.tintDrawable(
                                statusColor, ContextCompat.getDrawable(
                                itemView.context, Utility.getResId(
                                itemView.context,
                                status_icon_resource,
                                "drawable"
                        )
                        )
                        )
                )
            }
        } else {
            // Falls back to R.drawable.trans so a recycled row does not keep the previous status
            // icon.
            status_icon.setImageResource(R.drawable.trans)
        }
    }
}
