/*
 * Renders a white, rounded share poster from the normal_share_poster layout showing an article's
 * title, logo and a QR code of its URL. The constructor inflates the layout and binds the three
 * lateinit views, which setData relies on. setData sets the title and logo immediately, then
 * builds the QR bitmap on a background thread with Anko's doAsync and hands it to qrCodeIv inside
 * uiThread.
 */
package com.fenralia.app.newsmodule.view

import android.content.Context
import android.graphics.Bitmap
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

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class NormalPosterView : QMUIConstraintLayout {
    lateinit var qrCodeIv : ImageView
    lateinit var logoIv : ImageView
    lateinit var titleTv : TextView
    constructor(context: Context): super(context) {
        setBackgroundColor(Color.WHITE)
        radius = context.resources.getDimensionPixelSize(R.dimen.dimen4)
        LayoutInflater.from(context).inflate(R.layout.normal_share_poster,this,true)
        logoIv = findViewById(R.id.logoIv)
        qrCodeIv = findViewById(R.id.qrCodeIv)
        titleTv = findViewById(R.id.titleTv)
    }

    fun setData(article: ArticleItem) {
        titleTv.text = article.getTitle()
        // An empty logo URL falls back to the launcher icon.
        if (TextUtils.isEmpty(article.getLogo())) {
            logoIv.setImageResource(R.drawable.ic_launcher)
        } else {
            logoIv.load(article.getLogo(), false, null)
        }
        doAsync {
            val dimen = context.resources.getDimensionPixelSize(R.dimen.dimen55)
            // The QR image is square, sized by one dimension resource; a null result clears
            // qrCodeIv.
            val qsBmp: Bitmap? = QRCodeUtil.createQRImage(article.getUrl(), dimen, dimen, null)
            uiThread {
                qrCodeIv.setImageBitmap(qsBmp)
            }
        }
    }
}
