/*
 * Image view that loads pictures through Glide with center-crop scaling and shows the app's
 * default image while loading and on failure. It rounds corners by 4dp when asked, or when the
 * server config says so.
 */
package com.fenralia.app.assembly.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2

class CornerBlurView : QMUIRadiusImageView2 {


    var imageUrl: String? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    fun load2(url: String?) {
        load2(url, AppFactoryGlobalConfig.getAppServerConfigInfo(context).isRound())
    }

    /**
     * When isRound is false, the radius is left at its current value rather than reset.
     */
    fun load2(url: String?, isRound: Boolean) {


        if (isRound) {
            radius = dip(4)
        }
        var drawable = AppFactoryGlobalConfig.getDefaultImageLoadDrawable()

        val mRequestOption: RequestOptions =
            RequestOptions()
                .placeholder(drawable)
                .error(drawable)

        Glide.with(this).load(url).apply(mRequestOption).into(this)
    }

    fun load2(
        url: String?,
        topLeftRadius: Float,
        topRightRadius: Float,
        bottomLeftRadius: Float,
        bottomRightRadius: Float
    ) {
        // The four corner radii are not used; this delegates to the config-driven overload.
        load2(url)
    }

    /**
     * Shows the drawable directly without Glide and applies the same config rule for the 4dp
     * radius.
     */
    fun load2(drawable: Drawable) {
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(context).isRound()) {
            radius = dip(4)
        }
        setImageDrawable(drawable)
    }
}
