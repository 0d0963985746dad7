/*
 * Plays the article's video_url in a VideoView driven by a ControllerWarp and hosts the article's
 * detail fragment below it. A main-thread ticker pushes position, duration and playing state to
 * the controller every 500 ms until onDestroy clears the handler. The controller reports play,
 * full-screen and seek actions back through the IControllerListener methods, and the subclasses
 * here change nothing but controllerType.
 */
package com.fenralia.app.newsmodule.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import com.fenralia.app.controller.ControllerWarp
import com.fenralia.app.controller.IControllerListener
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.video.vod.VideoVodDetailFragment

/** Video page: player (`video_url` of the item) with its bottom controller, a placeholder until the info below is built, and VideoVodDetailFragment. */
open class VideoVodDetailActivity : BaseBackActivity(), IControllerListener {
    /**
     * Read in onCreate, after construction, so a subclass override such as the live type is
     * already in effect.
     */
    protected open val controllerType = ControllerWarp.TYPE_NORMAL
    lateinit var videoView: VideoView
    lateinit var controller: ControllerWarp
    private val handler = Handler(Looper.getMainLooper())
    private val ticker = object : Runnable {
        override fun run() {
            // Duration is clamped so a negative value never reaches the controller.
            controller.onUpdateVideoTimes(videoView.currentPosition, videoView.duration.coerceAtLeast(0))
            controller.onPlayerStateChange(videoView.isPlaying)
            // Reposts itself, so it keeps running until onDestroy removes the handler's callbacks.
            handler.postDelayed(this, 500)
        }
    }

    override fun getLayoutResID() = R.layout.activity_video_vod_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val item = intent.getParcelableExtra<ArticleItem>("data") ?: return finish()
        videoView = findViewById(R.id.videoView)
        controller = ControllerWarp(this, findViewById<ViewGroup>(R.id.controllerLayout), this, controllerType)
        // A missing or empty video_url leaves the view without a source.
        item.orginDataObject?.optString("video_url")?.takeIf { it.isNotEmpty() }?.let { videoView.setVideoPath(it) }
        videoView.setOnPreparedListener { videoView.start() }
        handler.post(ticker)
        // After recreation the FragmentManager restores the detail fragment with its arguments, so
        // it is built only on first creation.
        if (savedInstanceState == null) {
            val components = ArrayList<ComponentItem>()
            // Entries of components that are not objects are skipped.
            item.orginDataObject?.optJSONArray("components")?.let { a -> for (i in 0 until a.length()) a.optJSONObject(i)?.let { components.add(ComponentItem.parse(it)) } }
            val fragment = VideoVodDetailFragment()
            fragment.arguments = Bundle().apply {
                putParcelableArrayList("components", components)
                putBoolean("appfacBuy", intent.getBooleanExtra("appfacBuy", false))
                putParcelable("data", item)
                // Falls back to an empty CatalogItem when the catalog extra is missing.
                putParcelable("catalog", intent.getParcelableExtra<CatalogItem>("catalog") ?: CatalogItem())
            }
            supportFragmentManager.beginTransaction().replace(R.id.detailContainer, fragment).commit()
        }
    }

    fun hiddBroccoliLayout() {
        findViewById<View>(R.id.broccoliLayout).visibility = View.GONE
    }

    override fun onPlayClick() = if (videoView.isPlaying) videoView.pause() else videoView.start()

    override fun onFullScreenClick() {
        // True when not yet landscape: portrait switches to landscape and hides the detail
        // container, and landscape switches back to portrait and shows it.
        val full = requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        requestedOrientation = if (full) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        findViewById<View>(R.id.detailContainer).visibility = if (full) View.GONE else View.VISIBLE
        controller.onScreenModChange(full)
    }

    override fun onSeekTo(position: Int) = videoView.seekTo(position)

    override fun onDestroy() {
        // Stops the ticker, which would otherwise keep reposting itself and touching the views.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}

/** Panoramic video page (same player and info; the controller is the VOD one). */
class VideoVodVRDetailActivity : VideoVodDetailActivity()

/** Panoramic live page: the live controller (program list, look-back). */
class VideoLiveVRDetailActivity : VideoVodDetailActivity() {
    override val controllerType = ControllerWarp.TYPE_LIVE
}
