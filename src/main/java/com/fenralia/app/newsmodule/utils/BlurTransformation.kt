/*
 * A Glide bitmap transformation that blurs images. It shrinks the source to a quarter in each
 * dimension, then runs a box blur twice, horizontal then vertical, over the pixel array. Each
 * channel is averaged over radius pixels on either side, clipped at the line ends, so the small
 * copy spreads colour widely.
 */
package com.fenralia.app.newsmodule.utils

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Box blur (radius 12, two passes) over a scaled-down copy of the bitmap. */
class BlurTransformation(context: Context, private val radius: Int = 12) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, src: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Quarter size, at least 1 pixel: a 1000x600 source becomes 250x150, and a 3-pixel-wide
        // source becomes 1 wide.
        val w = maxOf(1, src.width / 4); val h = maxOf(1, src.height / 4)
        val bmp = Bitmap.createScaledBitmap(src, w, h, true).copy(Bitmap.Config.ARGB_8888, true)
        val px = IntArray(w * h); bmp.getPixels(px, 0, w, 0, 0, w, h)
        repeat(2) { blurPass(px, w, h, true); blurPass(px, w, h, false) }
        bmp.setPixels(px, 0, w, 0, 0, w, h)
        return bmp
    }

    private fun blurPass(px: IntArray, w: Int, h: Int, horizontal: Boolean) {
        val out = IntArray(px.size)
        val lines = if (horizontal) h else w; val len = if (horizontal) w else h
        for (l in 0 until lines) for (i in 0 until len) {
            var a = 0; var r = 0; var g = 0; var b = 0; var n = 0
            // The window is clipped to the line. With radius 12 and i = 3, k runs from 0 to 15, so
            // n is 16 and the average divides by the real sample count.
            for (k in maxOf(0, i - radius)..minOf(len - 1, i + radius)) {
                val c = px[if (horizontal) l * w + k else k * w + l]
                a += c ushr 24; r += c shr 16 and 255; g += c shr 8 and 255; b += c and 255; n++
            }
            out[if (horizontal) l * w + i else i * w + l] = (a / n shl 24) or (r / n shl 16) or (g / n shl 8) or (b / n)
        }
        // Results are written to a separate array first, so each average reads only values from
        // before this pass.
        System.arraycopy(out, 0, px, 0, px.size)
    }

    /**
     * The cache key and equality depend only on the radius, so two instances with the same radius
     * share Glide cache entries.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) = messageDigest.update("blur$radius".toByteArray())
    override fun equals(other: Any?) = other is BlurTransformation && other.radius == radius
    override fun hashCode() = radius
}
