/*
 * Shows a scrolling headline block: a fixed title holds the first article's title, and a
 * ViewFlipper below cycles pages of article titles, with one, two or three titles per page.
 * setViewHolderData parses the bound component's "element" array into dataList and clears the
 * previous pages. It then hands the list to the page builder chosen by "show_lines", and each
 * builder starts flipping only when there is more than one page. Every clickable title carries its
 * article and component as view tags, and onClick reads them back to open the article. The
 * animations are set once in init, so a rebind only replaces pages.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils

/**
 * Taps on the fixed title go through its own listener, while taps on page titles reach onClick
 * because the builders register this holder.
 */
class Component31Holder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    var bigTitleTv: TextView = itemView.findViewById(R.id.text_big_title)
    var xfp: ViewFlipper = itemView.findViewById(R.id.xfp)
    /**
     * Articles of the current bind in element order; index 0 also backs the fixed title and its
     * tap.
     */
    var dataList = java.util.ArrayList<ArticleItem>()

    init {
        // Set once per holder, so these animations stay in place when pages are removed on rebind.
        xfp.setInAnimation(itemView.context, R.anim.gundong_anim_come_in)
        xfp.setOutAnimation(itemView.context, R.anim.gundong_anim_get_out)
        bigTitleTv.setIncludeFontPadding(false)
        bigTitleTv.setOnClickListener { v: View? ->
            if (dataList.size == 0) return@setOnClickListener
            NewsItemClickUtils.OpenItemNewsHandle(itemView.context, dataList[0].type, dataList[0], CatalogItem())
        }
    }

    override fun onClick(v: View) {
        try {
            // Only views given both tags also get this listener, so the casts hold for them; any
            // exception is printed and the tap is ignored.
            val articleItem = v.getTag(R.id.recyclerItemTag) as ArticleItem
            val componentItem = v.getTag(R.id.recyclerItemData) as ComponentItem
            NewsItemClickUtils.OpenItemNewsHandle(itemView.context, articleItem.type, articleItem, CatalogItem())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setViewHolderData(componentItem: ComponentItem) {
        try {
            val dataJSONObject = componentItem.orginDataObject
            val elementArr = dataJSONObject.optJSONArray("element")
            val otherField = dataJSONObject.optJSONObject("other_field")
            // A missing show_lines gives 1, but a missing other_field leaves mode null, and null
            // falls to the three-row branch below.
            val mode = otherField?.optInt("show_lines", 1)
            // A rebound holder starts over: the previous item's articles and pages go.
            dataList.clear()
            // Flipping is stopped first so that a list too short to flip is not left flipping from
            // the previous bind.
            xfp.stopFlipping()
            xfp.removeAllViews()
            var i = 0
            // Null array entries are skipped, so dataList may be shorter than the array.
            while (elementArr != null && i < elementArr.length()) {
                val item = elementArr.optJSONObject(i)
                if (null != item) {
                    val articleItem = ArticleItem.parse(item)
                    dataList.add(articleItem)
                }
                // Runs on the first pass only; if element 0 is not an object, dataList is still
                // empty, the index throws and the catch ends the bind before any pages are built.
                if (i == 0) bigTitleTv.setText(dataList[0].title)
                i++
            }
            if (mode == 1) {
                show1rowMode(dataList, componentItem)
            } else if (mode == 2) {
                show2rowMode(dataList, componentItem)
            } else {
                show3rowMode(dataList, componentItem)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * One centred title per page.
     */
    fun show1rowMode(bannerData: java.util.ArrayList<ArticleItem>, componentItem: ComponentItem) {
        for (item in bannerData) {
            val layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            val textView = createText()
            textView.text = item.title
            layoutParams.gravity = Gravity.CENTER
            xfp.addView(textView, layoutParams)
            textView.setTag(R.id.recyclerItemTag, item)
            textView.setTag(R.id.recyclerItemData, componentItem)
            textView.setOnClickListener(this)
        }
        // A single article stays as one still page.
        if (bannerData.isNotEmpty() && bannerData.size > 1) {
            xfp.startFlipping()
        }
    }

    /**
     * Pairs articles per page: five articles give pages (0,1), (2,3) and (4, blank), and flipping
     * starts only above two articles, that is, once a second page exists.
     */
    fun show2rowMode(bannerData: java.util.ArrayList<ArticleItem>, componentItem: ComponentItem) {
        var index = 0
        while (index < bannerData.size) {
            val item1 = bannerData[index]
            var item2: ArticleItem? = null
            if (index + 1 < bannerData.size) {
                item2 = bannerData[index + 1]
            }
            // The index moves on before the views are built, so the loop ends once every article
            // has a page.
            index += 2
            val li = LinearLayout(itemView.context)
            li.setOrientation(LinearLayout.VERTICAL)
            li.setGravity(Gravity.CENTER_VERTICAL)
            val layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            val textView1 = createText()
            textView1.tag = item1
            val textView2 = createText()
            textView1.setTag(R.id.recyclerItemTag, item1)
            textView1.setTag(R.id.recyclerItemData, componentItem)
            val layoutParams1 = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            val layoutParams2 = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            // The gap between the two rows comes from dimen12 and is applied to the second row
            // only.
            layoutParams2.topMargin = itemView.context.resources.getDimensionPixelOffset(R.dimen.dimen12)
            textView1.text = item1.title
            textView1.setOnClickListener(this)
            // An odd last article leaves an empty second row with no tags or listener, so taps on
            // it do nothing.
            textView2.text = item2?.title ?: ""
            if (null != item2) {
                textView2.setTag(R.id.recyclerItemTag, item2)
                textView2.setTag(R.id.recyclerItemData, componentItem)
                textView2.setOnClickListener(this)
            }
            li.addView(textView1, layoutParams1)
            li.addView(textView2, layoutParams2)
            xfp.addView(li, layoutParams)
        }
        if (bannerData.isNotEmpty() && bannerData.size > 2) {
            xfp.startFlipping()
        }
    }

    /**
     * Groups three articles per page: seven articles give pages (0,1,2), (3,4,5) and (6, blank,
     * blank), and flipping starts only above three.
     */
    fun show3rowMode(bannerData: java.util.ArrayList<ArticleItem>, componentItem: ComponentItem) {
        var index = 0
        while (index < bannerData.size) {
            val item1 = bannerData[index]
            val item2: ArticleItem? = if (index + 1 < bannerData.size) bannerData[index + 1] else null
            var item3: ArticleItem? = null
            if (index + 2 < bannerData.size) {
                item3 = bannerData[index + 2]
            }
            index += 3
            val li = LinearLayout(itemView.context)
            li.setOrientation(LinearLayout.VERTICAL)
            li.setGravity(Gravity.CENTER_VERTICAL)
            val layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            val textView1 = createText()
            textView1.tag = item1
            val textView2 = createText()
            val textView3 = createText()
            textView1.setTag(R.id.recyclerItemTag, item1)
            textView1.setTag(R.id.recyclerItemData, componentItem)
            val layoutParams1 = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            val layoutParams2 = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            layoutParams2.topMargin = itemView.context.resources.getDimensionPixelOffset(R.dimen.dimen12)
            textView1.text = item1.title
            textView1.setOnClickListener(this)
            textView2.text = item2?.title ?: ""
            if (null != item2) {
                textView2.setTag(R.id.recyclerItemTag, item2)
                textView2.setTag(R.id.recyclerItemData, componentItem)
                textView2.setOnClickListener(this)
            }
            textView3.text = item3?.title ?: ""
            if (null != item3) {
                textView3.setTag(R.id.recyclerItemTag, item3)
                textView3.setTag(R.id.recyclerItemData, componentItem)
                textView3.setOnClickListener(this)
            }
            li.addView(textView1, layoutParams1)
            li.addView(textView2, layoutParams2)
            // The third row shares layoutParams2, so it gets the same top margin as the second.
            li.addView(textView3, layoutParams2)
            xfp.addView(li, layoutParams)
        }
        if (bannerData.isNotEmpty() && bannerData.size > 3) {
            xfp.startFlipping()
        }
    }

    /**
     * Builds one title row: at most two lines, cut with an ellipsis, black and vertically centred.
     */
    fun createText(): TextView {
        val textView1 = TextView(itemView.context)
        textView1.maxLines = 2
        textView1.setIncludeFontPadding(false)
        textView1.setTextColor(Color.BLACK)
        textView1.ellipsize = TextUtils.TruncateAt.END
        textView1.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        // getDimension already returns pixels, so the size is set in px to avoid scaling it a
        // second time.
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.dimen18))
        return textView1
    }
}
