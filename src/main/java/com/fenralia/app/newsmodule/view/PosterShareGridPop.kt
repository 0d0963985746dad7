/*
 * Shows a popup whose container holds a poster view, then turns that container into an image that
 * is saved to storage or handed to a social share. The caller shows the popup, which empties the
 * container, and then fills it through one of the update methods. saveImage and shareImage come
 * last, because both draw shareViewParent as it stands at the moment of the call. A refused
 * permission, a finished save and each share callback close the popup, and dismiss also clears the
 * container's click listener.
 */
package com.fenralia.app.newsmodule.view

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity

import com.fenralia.app.assembly.util.BitmapUtil
import com.fenralia.app.assembly.util.FileUtil
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.comment.ShareCommentItem
import com.fenralia.app.reslib.enums.PosterShareBean
import com.fenralia.app.share.SocialShareControl
import com.umeng.socialize.bean.SHARE_MEDIA

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class PosterShareGridPop(context: Context) : CustomSharePopGridWindow(context) {

    /**
     * Looked up in contentView while the popup is being built, so the layout from getResLayoutId
     * must contain R.id.shareViewParent.
     */
    var shareViewParent: RelativeLayout = contentView.findViewById(R.id.shareViewParent)
    var isPosterShareMode = false
    var resized = false

    override fun getResLayoutId(): Int {
        return R.layout.popwin_share_posterimage
    }

    override fun show(view: Activity) {
        // Because show empties the container, a poster added by updateData before show would be
        // lost, so the update methods must be called after show.
        shareViewParent.removeAllViews()
        super.show(view)
    }
    override fun dismiss() {
        shareViewParent.setOnClickListener(null)
        super.dismiss()
    }
    fun updateData(posterShareBean: PosterShareBean, article: ArticleItem) {
        shareViewParent.removeAllViews()
        // Full width, own height, centred in the container.
        val layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        // Type 15 gets a LivePosterView and every other type a NormalPosterView; each view is
        // added with its layout params before setData fills it.
        if (article.type == 15) {
            val pv = LivePosterView(context)
            shareViewParent.addView(pv, layoutParams)
            pv.setData(article)
        } else {
            val posterView = NormalPosterView(context)
            shareViewParent.addView(posterView, layoutParams)
            posterView.setData(article)
        }

    }

    fun updateData(posterShareBean: PosterShareBean, article: ShareCommentItem) {

    }

    /**
     * The caller's view is added as it is; Android's addView throws if that view still has another
     * parent, so it must be detached first.
     */
    fun updateSpiderData(posterShareBean: PosterShareBean, article: ArticleItem, spiderView: View) {
        shareViewParent.removeAllViews()
        val layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        shareViewParent.addView(spiderView, layoutParams)
    }

    /**
     * Same rule as the spider variant: the passed view must not already sit in another parent.
     */
    fun updateInviteData(view: View) {
        shareViewParent.removeAllViews()
        val layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        shareViewParent.addView(view, layoutParams)
    }

    fun saveImage() {
        // The container's context is cast to FragmentActivity, so the popup must be built from
        // one. onAgree and hasPermissions both lead to save, whether permission was just granted
        // or already held; a refusal only closes the popup.
        PermissionUtil.invokeStoragePermission(
            shareViewParent.context as FragmentActivity,
            null,
            object : IPermissionsAgree {
                override fun onAgree() {
                    save()
                }

                override fun hasPermissions() {
                    save()
                }

                override fun onRefuse() {
                    dismiss()
                }

            })
    }


    private fun save() {
        // The view is drawn on the main thread; only the file work runs in the background.
        val bmp = BitmapUtil.convertViewToBitmap(shareViewParent)
        doAsync {
            FileUtil.initPackage(context)
            // If the view could not be turned into a bitmap, nothing is written and the popup
            // stays open.
            bmp?.apply {
                // The current time in milliseconds names the PNG file inside PHOTO_APP.
                val filepath = FileUtil.PHOTO_APP + "/" + System.currentTimeMillis() + ".png"
                FileUtil.saveBitmap(filepath, bmp)
                uiThread {
                    dismiss()
                }
            }
        }
    }

    /**
     * A call with only a platform resolves to this overload rather than the default-argument one,
     * so the popup closes on completion, on cancel and on error.
     */
    fun shareImage(share_media: SHARE_MEDIA) {
        shareImage(share_media, object : SocialShareControl.SocialShareListener {
            override fun shareComplete() {
                dismiss()
            }

            override fun shareCancel(platform: String?) {
                dismiss()
            }

            override fun shareError(platform: String?, throwable: Throwable?) {
                dismiss()
            }
        })
    }

    fun shareImage(share_media: SHARE_MEDIA, listener: SocialShareControl.SocialShareListener? = null) {
        val bmp = BitmapUtil.convertViewToBitmap(shareViewParent)
        SocialShareControl.share(
            ViewUtils.searchTintContextHostActivity(shareViewParent.context) as Activity,
            share_media,
            bmp
        )
        // The share is started before the listener is registered.
        SocialShareControl.addSocialShareListener(listener)
    }
}
