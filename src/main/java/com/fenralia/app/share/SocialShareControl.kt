/*
 * Listeners register once. Each share started through share then reports its outcome to all of
 * them, not only to the caller's listener. The callback maps each SDK result to one listener
 * method.
 */
package com.fenralia.app.share

import android.app.Activity
import android.graphics.Bitmap
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import java.util.concurrent.CopyOnWriteArraySet

/** Hands a share to the share SDK and tells every registered listener how it ended. */
object SocialShareControl {
    interface SocialShareListener {
        fun shareComplete()
        fun shareCancel(msg: String?)
        fun shareError(msg: String?, t: Throwable?)
    }

    /**
     * A copy-on-write set ignores duplicate listeners and lets a callback add listeners while the
     * set is being iterated.
     */
    private val listeners = CopyOnWriteArraySet<SocialShareListener>()

    @JvmStatic
    fun addSocialShareListener(listener: SocialShareListener?) {
        if (listener != null) listeners.add(listener)
    }

    @JvmStatic
    fun share(activity: Activity, media: SHARE_MEDIA, bitmap: Bitmap?) {
        ShareAction(activity).setPlatform(media).withMedia(UMImage(activity, bitmap)).setCallback(object : UMShareListener {
            override fun onResult(media: SHARE_MEDIA) = listeners.forEach { it.shareComplete() }
            // An error passes the throwable's message, or null when there is no throwable; a
            // cancel passes the platform enum's name.
            override fun onError(media: SHARE_MEDIA, t: Throwable?) = listeners.forEach { it.shareError(t?.message, t) }
            override fun onCancel(media: SHARE_MEDIA) = listeners.forEach { it.shareCancel(media.name) }
        }).share()
    }
}
