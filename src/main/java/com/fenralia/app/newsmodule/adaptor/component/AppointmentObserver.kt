/*
 * Restyles a live card's state button from the appointment response: it hides the read-play view
 * and, when reserved, drops the icon and marks the layout selected.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.utils.read.ReadPlayView2
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/** Shows a live card's reserve state from the user's appointments (`{state, data:{meta:[{article_id}]}}`): "已预约" or "预约". */
class AppointmentObserver(val stateLayout: LinearLayout, val readPlayView: ReadPlayView2, val stateText: TextView, val item: ArticleItem) : Observer<JSONObject> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(json: JSONObject) {
        val meta = json.optJSONObject("data")?.optJSONArray("meta")
        // Compares as strings, so id 42 matches an entry whose article_id is "42"; missing data or
        // meta means not reserved.
        val reserved = meta != null && (0 until meta.length()).any { meta.optJSONObject(it)?.optString("article_id") == item.id.toString() }
        readPlayView.visibility = View.GONE
        stateText.text = if (reserved) "已预约" else "预约"
        stateText.setCompoundDrawablesRelativeWithIntrinsicBounds(if (reserved) null else ContextCompat.getDrawable(stateLayout.context, R.drawable.icon_image_live_yuyue), null, null, null)
        stateLayout.background = ContextCompat.getDrawable(stateLayout.context, R.drawable.yl_normal_btn_shape_s)
        stateLayout.isSelected = reserved
    }

    /**
     * A failed request is shown as not reserved by handling it as an empty response.
     */
    override fun onError(e: Throwable) { onNext(JSONObject()) }

    override fun onComplete() {}
}
