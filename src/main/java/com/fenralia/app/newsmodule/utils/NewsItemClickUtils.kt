/*
 * Chooses the detail screen for a list item from its type and starts it with the item, its
 * catalog, the type and the position as extras.
 */
package com.fenralia.app.newsmodule.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.activity.NewsDetailActivity
import com.fenralia.app.newsmodule.activity.VideoLiveVRDetailActivity
import com.fenralia.app.newsmodule.activity.VideoVodDetailActivity

/** Opens a list item by type: 5 video, 3/10/15 live, any other in the article page (2 photo group at `position`, 4 link). */
object NewsItemClickUtils {
    @JvmStatic
    @JvmOverloads
    fun OpenItemNewsHandle(context: Context?, type: Int, item: ArticleItem, catalog: CatalogItem?, position: Int = 0,
                           newTask: Boolean = false, noAnim: Boolean = false) {
        context ?: return
        // For example, type 10 opens VideoLiveVRDetailActivity and type 5 opens
        // VideoVodDetailActivity, while types 2 and 4 fall through to NewsDetailActivity.
        val cls = when (type) {
            5 -> VideoVodDetailActivity::class.java
            3, 10, 15 -> VideoLiveVRDetailActivity::class.java
            else -> NewsDetailActivity::class.java
        }
        // A null catalog is replaced by an empty CatalogItem, so the started screen always finds a
        // catalog extra.
        val intent = Intent(context, cls).putExtra("data", item).putExtra("catalog", catalog ?: CatalogItem())
            .putExtra("type", type).putExtra("position", position)
        if (newTask || context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        // Turning off the transition works only on an Activity; other contexts keep the default
        // animation.
        if (noAnim && context is Activity) context.overridePendingTransition(0, 0)
    }
}
