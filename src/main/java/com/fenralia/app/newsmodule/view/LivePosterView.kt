/*
 * Builds a white, corner-rounded share poster for a live article from the live_share_poster
 * layout. setData fills in the title, the live start time, a zero-padded hit count and the logo.
 * It then generates a QR code for the article URL in doAsync and sets it inside uiThread.
 */
package com.fenralia.app.newsmodule.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.fenralia.app.assembly.util.QRCodeUtil
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.load
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import java.text.SimpleDateFormat
import java.util.Locale
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

class LivePosterView(context: Context) : QMUIConstraintLayout(context) {

    var logoIv: ImageView
    var qrCodeIv: ImageView
    var titleTv: TextView
    var liveDataTv: TextView
    var hitCount: TextView


    init {
        setBackgroundColor(Color.WHITE)
        radius = getResources().getDimensionPixelSize(R.dimen.dimen4)
        var view = LayoutInflater.from(context).inflate(R.layout.live_share_poster, this, true);
        logoIv = view.findViewById(R.id.logoIv)
        qrCodeIv = view.findViewById(R.id.qrCodeIv)
        titleTv = view.findViewById(R.id.titleTv)
        liveDataTv = view.findViewById(R.id.liveDataTv)
        hitCount = view.findViewById(R.id.hitCount)

    }

    fun setData(article: ArticleItem) {

        titleTv.text = article.title
        var movie = article.appCustomParams

        // Expects appCustomParams as JSON with movie.startTime in yyyy-MM-dd HH:mm:ss. Bad JSON, a
        // missing movie object or an unparsable time is caught and leaves liveDataTv unchanged.
        try {
            var obj = JSONObject(movie)
            movie = obj.optJSONObject("movie").optString("startTime")
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            val formatChinese = SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA)
            val data = format.parse(movie)
            liveDataTv.text = formatChinese.format(data)

        } catch (e: Exception) {
            e.printStackTrace();
        }

        // Pads the count to ten digits, so 42 becomes NO.0000000042.
        hitCount.text = "NO." + String.format("%010d", article.virtualHitCount)

        // A null or empty logo falls back to the launcher icon; otherwise the logo loads unrounded
        // and without a placeholder.
        if (TextUtils.isEmpty(article.logo)) {
            logoIv.setImageResource(R.drawable.ic_launcher);
        } else {
            logoIv.load(article.logo, false, null)
        }


        doAsync {
            // The QR image is square, with dimen55 pixels per side.
            var dimensionPixelSize = context.resources.getDimensionPixelSize(R.dimen.dimen55)
            var image = QRCodeUtil.createQRImage(article.url, dimensionPixelSize, dimensionPixelSize, null)
            uiThread {
                qrCodeIv.setImageBitmap(image);
            }
        }
    }
}
