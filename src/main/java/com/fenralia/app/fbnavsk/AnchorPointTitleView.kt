/*
 * Builds a tab title for the pager navigator: an icon left of a text view, both restyled when the
 * navigator selects or deselects the tab. The icon URLs and the openImage switch are only stored
 * by their setters and take effect at the next selection change, when update picks the URL for
 * that state. TitleText holds the colours, sizes and bold rule that select applies.
 */
package com.fenralia.app.fbnavsk

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/** A tab title: text coloured and sized by selection, with an optional icon (selected / unselected URL) before it. */
class AnchorPointTitleView(context: Context) : LinearLayout(context), IPagerTitleView {
    val titleView = TitleText(context)
    private val icon = ImageView(context)
    private var onImg: String? = null
    private var unImg: String? = null
    private var openImage = false

    init {
        gravity = Gravity.CENTER
        // 20dp in pixels, e.g. a 60px square at density 3.0.
        val size = (20 * resources.displayMetrics.density).toInt()
        addView(icon, LayoutParams(size, size))
        addView(titleView)
        icon.visibility = GONE
    }

    fun setOnSelectedImg(url: String?) { onImg = url }
    fun setUnSelectedImg(url: String?) { unImg = url }
    fun setOpenImage(open: Boolean) { openImage = open }

    override fun onSelected(index: Int, totalCount: Int) = update(true)
    override fun onDeselected(index: Int, totalCount: Int) = update(false)

    private fun update(selected: Boolean) {
        titleView.select(selected)
        val url = if (selected) onImg else unImg
        // Shown only when images are switched on and this state has a non-empty URL, so a tab can
        // show an icon only while selected.
        icon.visibility = if (openImage && !url.isNullOrEmpty()) VISIBLE else GONE
        if (icon.visibility == VISIBLE) Glide.with(icon).load(url).into(icon)
    }

    /** Style 0 makes the selected title bold; text sizes are in px. */
    class TitleText(context: Context) : AppCompatTextView(context) {
        /**
         * Both colours start at 0, fully transparent, until set.
         */
        var normalColor = 0
        var selectedColor = 0
        private var style = 0
        private var normalSize = 0f
        private var selectedSize = 0f

        init { gravity = Gravity.CENTER }

        fun setStyle(style: Int) { this.style = style }
        /**
         * Applies the unselected look at once, even on a tab that is selected.
         */
        fun setOriginTextSize(normal: Float, selected: Float) { normalSize = normal; selectedSize = selected; select(false) }

        fun select(selected: Boolean) {
            setTextColor(if (selected) selectedColor else normalColor)
            // Sizes stay untouched until setOriginTextSize gives a positive normal size.
            if (normalSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, if (selected) selectedSize else normalSize)
            typeface = if (selected && style == 0) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }
}
