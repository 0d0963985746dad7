/*
 * Glide helpers: blur sets a small, circular, blurred copy of an image as a view's background, and
 * the ImageView.load overloads load a path with an optional placeholder, rounded corners and
 * listener. The Boolean overload turns isRound into a dimen radius and delegates to the Int
 * overload. That overload picks a GIF or a regular request by the path's suffix, and for rounded
 * regular images it shows a rounded placeholder from loadTransform as the thumbnail.
 */
package com.fenralia.app.newsmodule.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.fenralia.app.newsmodule.R

fun blur(view: View, url: String?) {
    // The image is scaled to 100x100 before the circle crop and blur, which run in the order
    // listed.
    val requestOptions = RequestOptions()
            .transforms(com.bumptech.glide.load.resource.bitmap.CircleCrop(), BlurTransformation(view.context))
            .override(100, 100)

    Glide.with(view)
            .asDrawable()
            .load(url)
            .apply(requestOptions)
            .listener(object : RequestListener<Drawable> {
                // Returning false keeps Glide's default handling.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    // submit() calls back on a Glide thread; the view is set on the main thread.
                    view.post { view.background = resource }
                    return false
                }

            })
            .submit()
}

fun ImageView.load(path: String?, isRound: Boolean, drawable: Drawable?, listener: RequestListener<Drawable>? = null) {

    val roundRadius: Int
    if (isRound) {
        roundRadius = this.resources.getDimensionPixelSize(R.dimen.defaultloading_roundradius)
    } else {
        roundRadius = 0
    }
    load(path, roundRadius, drawable, listener);
}

fun ImageView.load(path: String?, radius: Int, drawable: Drawable?, listener: RequestListener<Drawable>? = null) {
    var requestOptions = RequestOptions();

    // The same drawable serves as both placeholder and error image.
    if (drawable != null) {
        requestOptions = requestOptions.placeholder(drawable).error(drawable)
    }
    if (radius != 0) {
        requestOptions = requestOptions.transforms(
                CenterCrop(),
                RoundedCorners(radius))

        // A null path becomes the string "null" here and takes the regular branch. The check is
        // case-sensitive, so ".GIF" also takes the regular branch.
        if (path.toString().endsWith(".gif")) {
            Glide.with(context).asGif().load(path).apply(requestOptions).into(this)
        } else {
            // The thumbnail shows the placeholder, with the same crop and corners, until the image
            // arrives.
            Glide.with(context)
                    .load(path)
                    .apply(requestOptions)
                    .thumbnail(loadTransform(context, drawable, radius)).listener(listener)
                    .into(this)
        }

    } else {
        if (path.toString().endsWith(".gif")) {
            Glide.with(context).asGif().load(path).apply(requestOptions).into(this)
        } else {

            Glide.with(context).load(path).apply(requestOptions).listener(listener).into(this)
        }

    }
}

/**
 * Loads the placeholder drawable itself with center crop and the given corner radius.
 */
private fun loadTransform(context: Context, drawable: Drawable?, radius: Int): RequestBuilder<Drawable> {
    return Glide.with(context).load(drawable).apply(RequestOptions().centerCrop().transforms(CenterCrop(), RoundedCorners(radius)))
}
