/*
 * Opens letter 801 in PoliticsNewDetailActivity and works through its poster share from the title
 * bar's share grid. Native graphics mode renders the poster for real, so the test can read the QR
 * bitmap back with ZXing and compare its text with the letter's page url. It then checks three
 * ways out. Saving with permission denied closes the poster and writes nothing, sharing to WeChat
 * records one ShareAction with a non-empty image, and saving with storage permission granted
 * writes one PNG. Each step closes its poster, so openPoster is called again for the next one.
 */
package com.fenralia.app.newsmodule.view

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.dralania.activity.PoliticsNewDetailActivity
import com.fenralia.app.TestServer
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.R
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PosterShareGridPopTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Lists every window's root view, since the poster is shown in its own window outside the
     * activity's tree.
     */
    private fun roots(): List<View> = WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.map { g.getRootView(it) } }
    /**
     * Runs the main-looper tasks that fall due within the next 50 ms.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    /**
     * A depth-first search for a TextView with the given text; it clicks the first match and stops
     * there, and returns false when none is found.
     */
    private fun tap(root: View, label: String): Boolean =
        if (root is TextView && root.text == label) root.performClick()
        else root is ViewGroup && (0 until root.childCount).any { tap(root.getChildAt(it), label) }

    @Test
    fun posterShowsQrOfArticleSharesAndSavesOnlyWithPermission() {
        val server = TestServer.start()
        // the poster of a letter, from the letter page's share grid (its 海报 entry)
        val letter = Robolectric.buildActivity(PoliticsNewDetailActivity::class.java,
            Intent(app, PoliticsNewDetailActivity::class.java).putExtra("orderid", 801L)).setup().get()
        TestServer.waitUntil { letter.findViewById<TextView>(R.id.TitleTv).text.isNotEmpty() }
        fun openPoster(): View {
            (letter.mTitileBar as ViewGroup).getChildAt(2).performClick()
            val grid = shadowOf(app).latestPopupWindow.contentView as GridView
            // The poster entry is found by its label rather than by a fixed position.
            grid.performItemClick(null, (0 until grid.count).first { grid.adapter.getItem(it) == "海报" }, 0)
            idle()
            // The last window holding shareViewParent is the poster that was just opened.
            val pop = roots().last { it.findViewById<View>(R.id.shareViewParent) != null }
            val qr = pop.findViewById<ImageView>(R.id.qrCodeIv)
            // Waits until the QR image is set and the poster has been laid out with a width.
            TestServer.waitUntil { idle(); qr.drawable != null && pop.width > 0 }
            assertEquals("小区门口路灯不亮", pop.findViewById<TextView>(R.id.titleTv).text.toString())
            return pop
        }

        val pop = openPoster()
        val qr = (pop.findViewById<ImageView>(R.id.qrCodeIv).drawable as BitmapDrawable).bitmap
        // Copies the QR pixels into an ARGB array for RGBLuminanceSource.
        val px = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, px)))).text
        // The QR must encode the server url followed by politics/page/801.
        assertEquals(server.url() + "politics/page/801", text)

        // Saved images are looked for in photo under the external files dir, or under filesDir
        // when there is none.
        val photos = File(app.getExternalFilesDir(null) ?: app.filesDir, "photo")
        fun pngs() = photos.listFiles { f -> f.name.endsWith(".png") }?.toList() ?: emptyList()
        tap(pop, "保存图片")
        val request = letter.supportFragmentManager.findFragmentByTag("permission_request") as PermissionUtil.RequestFragment
        // Answers the permission fragment with every permission denied, passing request code 1.
        request.onRequestPermissionsResult(1, request.permissions, IntArray(request.permissions.size) { PackageManager.PERMISSION_DENIED })
        idle()
        assertFalse(pop.isAttachedToWindow)
        assertTrue(pngs().isEmpty())

        // ShareAction.shared records each share, so its size before the share serves as the
        // baseline.
        val before = ShareAction.shared.size
        val pop2 = openPoster()
        tap(pop2, "微信")
        TestServer.waitUntil { idle(); !pop2.isAttachedToWindow }
        assertEquals(before + 1, ShareAction.shared.size)
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.shared.last().platform)
        assertTrue(ShareAction.shared.last().image.bitmap.width > 0)

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val pop3 = openPoster()
        tap(pop3, "保存图片")
        TestServer.waitUntil { idle(); !pop3.isAttachedToWindow }
        assertEquals(1, pngs().size)
        // Bytes 1 to 3 of a PNG file spell PNG, after its leading signature byte.
        assertEquals("PNG", String(pngs()[0].readBytes(), 1, 3))
    }
}
