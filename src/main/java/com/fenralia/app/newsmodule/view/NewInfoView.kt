/*
 * Builds a horizontal, vertically centred metadata row for a news list item. The row holds an
 * optional type label, a 1px divider, then source, publish date, hit count and interaction count.
 * The constructor adds these children once, in that fixed order, and hides them all. handleArticle
 * is then called per article to set their text and visibility from the article's type, its
 * ShowSwitch flags and the kind of view holder passed in. Because the same child views are reused,
 * each call overwrites what the previous article left.
 */
package com.fenralia.app.newsmodule.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ShowSwitch
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.basenews.BaseStyleViewHolder
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSFieldOnlyTitleTag
import com.fenralia.app.newsmodule.adaptor.groupimage.GroupPhotoDefaultStyleHolder
import com.fenralia.app.newsmodule.adaptor.imgtxt.ImageTxtListViewDefaultStyleHolder
import com.fenralia.app.newsmodule.adaptor.video.vod.VirtualNewsDefaultStyleHolder

class NewInfoView : LinearLayout {
    var childrenWidth:Int = 0
    var typeTV:TextView = TextView(context)
    val lineView = View(context)
    var sourceTV:TextView = TextView(context)
    var dateTV:TextView = TextView(context)
    var hitTv:TextView = TextView(context)
    var interactTV:TextView = TextView(context)
    /**
     * End margin applied after the type label, divider, source, date and hit views; the
     * interaction view, being last, gets none.
     */
    var space = resources.getDimensionPixelSize(R.dimen.dimen10)

    /**
     * Shared colour for the divider and all four metadata text views; the type label instead uses
     * the tint colour.
     */
    var color = ContextCompat.getColor(context,R.color.theme_b2_color)
    /**
     * This two-argument form is the only constructor, matching the one used for layout inflation;
     * all children start GONE until handleArticle reveals them.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        orientation = HORIZONTAL
        typeTV.maxLines = 1
        sourceTV.maxLines = 1
        dateTV.setLines(1)

        hitTv.setLines(1)
        hitTv.gravity = Gravity.CENTER_VERTICAL

        interactTV.setLines(1)

        sourceTV.maxEms = 15
        dateTV.ellipsize = TextUtils.TruncateAt.END
        sourceTV.ellipsize = TextUtils.TruncateAt.END

        typeTV.setTextColor(DefaultBgUtil.getTintColor(context))

        gravity = Gravity.CENTER_VERTICAL

        typeTV.textSize = 13f

        var layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)

        layoutParams.marginEnd = space

        addView(typeTV,layoutParams)

        typeTV.visibility=GONE

        lineView.setBackgroundColor(color)

        // Divider is 1px wide with a fixed dimension-based height and separates the type label
        // from the source text.
        addView(lineView, LayoutParams(1, resources.getDimensionPixelSize(
            R.dimen.dimen8)).apply {
            marginEnd = space
        })

        lineView.visibility = GONE

        sourceTV.setTextColor(color);dateTV.setTextColor(color)
        hitTv.setTextColor(color);interactTV.setTextColor(color)
        sourceTV.textSize = 12f;dateTV.textSize =12f
        hitTv.textSize = 12f;interactTV.textSize = 12f

        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)
        layoutParams.marginEnd = space
        addView(sourceTV,layoutParams)
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)
        layoutParams.marginEnd = space
        addView(dateTV,layoutParams)
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)
        layoutParams.marginEnd = space
        addView(hitTv,layoutParams)
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)
        addView(interactTV,layoutParams)

        sourceTV.visibility=GONE
        dateTV.visibility=GONE
        hitTv.visibility=GONE
        interactTV.visibility=GONE
    }

     /**
      * Adds 0.5 before returning so a caller that truncates to Int gets rounding; e.g. density 2.0
      * and 10dp gives 20.5f, which truncates to 20.
      */
     fun dp2px( context: Context,  dpValue:Int):Float {
        val scale = context.resources.displayMetrics.density
        return dpValue * scale + 0.5f
    }

    fun handleArticle(article:ArticleItem, holder: BaseStyleViewHolder? = null) {
        Log.e("holder",holder.toString())
        // Removes the extra font padding above and below each text so the single-line labels sit
        // tighter around the centred divider.
        typeTV.setIncludeFontPadding(false)
        sourceTV.setIncludeFontPadding(false)
        dateTV.setIncludeFontPadding(false)
        hitTv.setIncludeFontPadding(false)
        interactTV.setIncludeFontPadding(false)
        // Types 2, 5, 11 and 15 show a label only when the holder is a CMSFieldOnlyTitleTag, so a
        // null holder hides it. Types 10 and 3 always show their label, and any other type hides
        // both label and divider.
        when(article.getType()){
            // image gallery
            2 ->{
                if (holder is CMSFieldOnlyTitleTag) {
                    typeTV.visibility = VISIBLE
                    lineView.visibility = VISIBLE
                    typeTV.text = "图集"
                }else{
                    typeTV.visibility = GONE
                    lineView.visibility = GONE
                }
            }
            // video
            5 ->{
                if (holder is CMSFieldOnlyTitleTag) {
                    typeTV.visibility = VISIBLE
                    lineView.visibility = VISIBLE
                    typeTV.text = "视频"
                }else{
                    typeTV.visibility = GONE
                    lineView.visibility = GONE
                }

            }
            // audio
            11 ->{
                if (holder is CMSFieldOnlyTitleTag) {
                    typeTV.visibility=VISIBLE
                    lineView.visibility=VISIBLE
                    typeTV.text="音频"
                }else{
                    typeTV.visibility=GONE
                    lineView.visibility=GONE
                }
            }
            // broadcast live
            10 ->{
                typeTV.visibility=VISIBLE
                lineView.visibility=VISIBLE
                typeTV.text="广播直播"
            }
            // live
            15 ->{
                if (holder is CMSFieldOnlyTitleTag) {
                    typeTV.visibility=VISIBLE
                    lineView.visibility=VISIBLE
                    typeTV.text="直播"
                }else{
                    typeTV.visibility=GONE
                    lineView.visibility=GONE
                }
            }
            // TV live
            3 ->{
                typeTV.visibility=VISIBLE
                lineView.visibility=VISIBLE
                typeTV.text="电视直播"
            }
           else -> {
                typeTV.visibility=GONE
                lineView.visibility=GONE
           }
        }

        val showSwitch: ShowSwitch? = article.showSwitch
        // With no ShowSwitch, none of the four metadata views are touched, so they keep the
        // visibility and text from the constructor or an earlier call.
        if(showSwitch!=null) {
            if (showSwitch.allowShowSource) {
                sourceTV.visibility = VISIBLE
                // With an empty source name, the source falls back to the app's own label, read
                // through the package's applicationInfo.labelRes.
                if (TextUtils.isEmpty(article.getReferName())) {
                    sourceTV.text = context.getResources().getString(
                        context.packageManager.getPackageInfo(context.packageName, 0).applicationInfo.labelRes
                    )
                } else {
                    sourceTV.text = article.getReferName()
                }
            } else {
                sourceTV.visibility = GONE
            }
            // Date shows only when its switch is on and the formatted date is non-null and not
            // blank.
            if (!showSwitch.allowShowPublishDate||article.getPublishdate_format()==null||article.getPublishdate_format().isBlank()) {
                dateTV.visibility = GONE
            }else {
                dateTV.visibility = VISIBLE
                dateTV.text = article.getPublishdate_format()
            }
            // Hit count needs both the switch and a per-article reading-count flag of exactly 1.
            if (showSwitch.allowShowHitCount&&article.getShowreadingcountflag()==1) {
                hitTv.visibility = VISIBLE
                val drawable = ContextCompat.getDrawable(
                    context,
                    R.drawable.yl_hit_count_icon
                );
                // Explicit bounds are needed because setCompoundDrawablesRelative draws the
                // drawable at its current bounds, which would otherwise be empty.
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight);
                hitTv.compoundDrawablePadding=context.resources.getDimensionPixelSize(R.dimen.dimen3)
                hitTv.setCompoundDrawablesRelative(drawable, null, null, null);
                hitTv.text= article.getHitCount_format().toString()
            } else {
                hitTv.visibility = GONE
            }
            // && binds tighter than ||, so this is (comments allowed and isComment == "1") or
            // interaction count allowed. When both hold, the inner branch prefers the interaction
            // count. For example, allowShowComment true, isComment "1" and
            // allowShowInteractionCount false shows the comment count.
            if(showSwitch.allowShowComment && article.getIsComment() == "1" || showSwitch.allowShowInteractionCount){
                if(showSwitch.allowShowInteractionCount){
                    interactTV.visibility = VISIBLE
                    interactTV.text = article.interactionCount.toString() + " 互动"
                }else{
                    interactTV.visibility = VISIBLE
                    interactTV.text = article.getCommentCount().toString() + " 评"
                }
            } else {
                interactTV.visibility = GONE
            }
        }
        // For these three holder types the source text is narrowed from the constructor's 15 ems
        // to 8, leaving more room for the other fields.
        if(holder is GroupPhotoDefaultStyleHolder || holder is VirtualNewsDefaultStyleHolder || holder is ImageTxtListViewDefaultStyleHolder){
               sourceTV.maxEms = 8
        }
    }
}
