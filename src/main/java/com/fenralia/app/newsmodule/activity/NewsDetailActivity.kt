/*
 * Shows the ArticleItem from the data extra either as a ViewPager of images with a counter and
 * caption line, or in the WebBrowser. The type extra overrides the item's own type. Only type 2
 * with a parseable, non-empty image array gets the gallery; every other case hides the pager and
 * caption and uses the web view.
 */
package com.fenralia.app.newsmodule.activity

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.view.WebBrowser
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.imagetext.HtmlFormat
import com.fenralia.app.newsmodule.utils.load
import org.json.JSONArray

/** Article page: a photo group (type 2, `image` = [{image, info}]) as a swipeable gallery, a link or url as a web page, else the HTML content. */
class NewsDetailActivity : BaseBackActivity() {
    override fun getLayoutResID() = R.layout.activity_news_detail

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an article the activity closes; finish returns Unit, so this return leaves
        // onCreate.
        val item = intent.getParcelableExtra<ArticleItem>("data") ?: return finish()
        val type = intent.getIntExtra("type", item.type)
        setTitle(item.title ?: "")
        val web = findViewById<WebBrowser>(R.id.webBrowser)
        val pager = findViewById<ViewPager>(R.id.galleryPager)
        val caption = findViewById<TextView>(R.id.tvCaption)
        // Malformed JSON becomes null here instead of throwing, and the page then falls through to
        // the web display.
        val images = if (type == 2) runCatching { JSONArray(item.image) }.getOrNull() else null
        if (images != null && images.length() > 0) {
            web.visibility = View.GONE
            pager.adapter = object : PagerAdapter() {
                override fun getCount() = images.length()
                override fun isViewFromObject(view: View, o: Any) = view === o
                override fun instantiateItem(container: ViewGroup, position: Int): Any =
                    ImageView(container.context).also { it.load(images.optJSONObject(position)?.optString("image"), false, null); container.addView(it) }
                override fun destroyItem(container: ViewGroup, position: Int, o: Any) = container.removeView(o as View)
            }
            // Index 0 of 3 images with info "X" shows "1/3 X"; a missing entry leaves just the
            // counter.
            val show = { p: Int -> caption.text = "${p + 1}/${images.length()} " + (images.optJSONObject(p)?.optString("info") ?: "") }
            pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) = show(position)
            })
            // Clamped into the pager's range, so position 5 with 3 images opens the last one; the
            // range is valid because the array is non-empty.
            val start = intent.getIntExtra("position", 0).coerceIn(0, images.length() - 1)
            pager.currentItem = start
            show(start)
        } else {
            pager.visibility = View.GONE
            caption.visibility = View.GONE
            web.settings.javaScriptEnabled = true
            val content = item.content
            // Type 4 or an empty body loads the url when there is one; otherwise the body is
            // wrapped by HtmlFormat and loaded with no base URL.
            if ((type == 4 || content.isNullOrEmpty()) && !item.url.isNullOrEmpty()) web.loadUrl(item.url!!)
            else web.loadDataWithBaseURL(null, HtmlFormat.getNewContent(content ?: ""), "text/html; charset=utf-8", "utf-8", null)
        }
    }
}
