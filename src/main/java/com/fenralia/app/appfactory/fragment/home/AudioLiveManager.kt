/*
 * Keeps a single process-wide MediaPlayer for audio items. playVodAudio always stops the previous
 * track before preparing the new url asynchronously, and stopVodAudio releases the player and
 * clears current. isPlaying reports whether an item is set, which includes the time it is still
 * preparing.
 */
package com.fenralia.app.appfactory.fragment.home

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.util.Log
import com.fenralia.app.model.news.ArticleItem

/** Plays one audio item (its url) at a time on a MediaPlayer. */
class AudioLiveManager private constructor(private val context: Context) {
    private var player: MediaPlayer? = null
    var current: ArticleItem? = null
        private set

    fun playVodAudio(item: ArticleItem) {
        stopVodAudio()
        val url = item.url ?: return
        current = item
        player = MediaPlayer().apply {
            setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
            // Playback starts only once asynchronous preparation finishes.
            setOnPreparedListener { it.start() }
            // Returning true marks the error as handled, so MediaPlayer does not call a completion
            // listener afterwards.
            setOnErrorListener { _, what, _ -> Log.w("AudioLiveManager", "play error $what"); stopVodAudio(); true }
            try {
                setDataSource(context, android.net.Uri.parse(url))
                prepareAsync()
            } catch (e: Exception) {
                Log.w("AudioLiveManager", e)
            }
        }
    }

    fun stopVodAudio() {
        // stop throws IllegalStateException in states where it is not allowed, such as a player
        // that was never prepared; that exception is ignored so release still runs.
        player?.run { try { stop() } catch (_: IllegalStateException) {}; release() }
        player = null
        current = null
    }

    fun isPlaying(): Boolean = current != null

    fun stopAllAudio() = stopVodAudio()

    /** The list is on screen: no floating mini player is shown in this build, so nothing stays over it. */
    fun hideEasyFloat() {}

    companion object {
        @Volatile private var instance: AudioLiveManager? = null
        /**
         * The application context is kept instead of the caller's, so the singleton does not hold
         * on to an activity. The second null check inside the lock stops two threads from both
         * creating an instance.
         */
        @JvmStatic fun getInstance(context: Context) =
            instance ?: synchronized(this) { instance ?: AudioLiveManager(context.applicationContext).also { instance = it } }
    }
}
