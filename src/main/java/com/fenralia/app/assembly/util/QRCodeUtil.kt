/*
 * Encodes text as a QR code bitmap of the requested size, optionally with a logo drawn over its
 * center.
 */
package com.fenralia.app.assembly.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

object QRCodeUtil {
    @JvmStatic
    fun createQRImage(content: String?, width: Int, height: Int, logo: Bitmap?): Bitmap? {
        if (content.isNullOrEmpty() || width <= 0 || height <= 0) return null
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, mapOf(EncodeHintType.CHARACTER_SET to "utf-8", EncodeHintType.MARGIN to 1))
        // Pixels are row-major: with width 4, index 5 reads the module at x 1, y 1.
        val pixels = IntArray(width * height) { if (matrix[it % width, it / width]) Color.BLACK else Color.WHITE }
        val bmp = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        if (logo != null) {
            // The logo is a square one fifth of the width: at 500 by 500 it covers 200 to 300 on
            // each axis.
            val s = width / 5
            Canvas(bmp).drawBitmap(logo, null, Rect((width - s) / 2, (height - s) / 2, (width + s) / 2, (height + s) / 2), null)
        }
        return bmp
    }
}
