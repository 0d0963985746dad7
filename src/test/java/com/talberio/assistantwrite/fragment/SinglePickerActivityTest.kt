package com.talberio.assistantwrite.fragment

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.TestServer.waitUntil
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.talberio.assistantwrite.Assist
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.utils.MediaSelector
import com.talberio.config.AppConfigManager
import com.yoake.photo.manager.bean.Media
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** The device's images as MediaStore answers them: p1..p3, newest first. */
class Gallery : ContentProvider() {
    override fun onCreate() = true
    /**
     * The query ignores the selection and sort order. It builds a cursor with the caller's
     * projection and adds three rows of three values each: a path, a timestamp and 0.
     * MatrixCursor.addRow needs exactly as many values as there are columns. The timestamp is
     * 1765000000 - i, so p1 gets 1764999999 and p3 gets 1764999997, which makes p1 the newest.
     */
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(p).apply { for (i in 1..3) addRow(arrayOf<Any>("/sdcard/DCIM/Camera/p$i.jpg", 1765000000L - i, 0L)) }
    /**
     * The write methods and getType are stubs that do nothing, because the picker only reads from
     * this provider.
     */
    override fun getType(u: Uri): String? = null
    override fun insert(u: Uri, v: ContentValues?): Uri? = null
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class SinglePickerActivityTest {
    /**
     * setup() takes the activity through create, start and resume, with the media type, the
     * selection limit and the network-material flag as extras.
     */
    private fun picker(type: Int, max: Int, net: Boolean) = Robolectric.buildActivity(SinglePickerActivity::class.java,
        Intent().putExtra("media_type", type).putExtra("max", max).putExtra("netMaterial", net)).setup().get()

    /**
     * A RecyclerView under Robolectric binds no rows until it is measured and laid out. An
     * 8000-pixel-tall layout binds every row, so findViewHolderForAdapterPosition does not return
     * null.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.measure(0, 0); list.layout(0, 0, 480, 8000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun localGridSelectsUpToMaxAndAddsACameraPhoto() {
        Assist.start()
        val app = RuntimeEnvironment.getApplication()
        // registerProviderInternal sends the picker's MediaStore queries to Gallery.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Gallery())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The camera permission plus a resolvable ACTION_IMAGE_CAPTURE target let the camera cell
        // start the capture activity.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "camera.app.Shoot" } })

        val activity = picker(Media.IMAGE, 2, false)
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // 4 items are the three Gallery images plus the camera cell; clicking position 0 below
        // starts the capture.
        waitUntil { grid.adapter!!.itemCount == 4 }
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)

        row(grid, 0).performClick()
        val shot = shadowOf(activity).nextStartedActivityForResult.intent
        val uri = shot.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The test writes a file at the EXTRA_OUTPUT name inside the "camera" cache folder, as if
        // the camera had saved the shot. It uses externalCacheDir when that exists and falls back
        // to cacheDir otherwise.
        val photo = File(File(activity.externalCacheDir ?: activity.cacheDir, "camera"), uri.lastPathSegment!!).apply { writeBytes(byteArrayOf(1, 2)) }
        shadowOf(activity).receiveResult(shot, Activity.RESULT_OK, null)
        ShadowLooper.idleMainLooper()
        // After RESULT_OK the new photo is added, so there are 4 + 1 = 5 items.
        assertEquals(5, grid.adapter!!.itemCount)

        row(grid, 2).performClick()
        row(grid, 3).performClick()
        // "2/2" shows the number selected against the max of 2 passed to picker.
        assertEquals("确定(2/2)", activity.findViewById<TextView>(R.id.makeSure).text.toString())
        activity.findViewById<View>(R.id.makeSure).performClick()
        // The picker reports local picks as MediaSelector.LOCAL in the result code, not as
        // RESULT_OK.
        assertEquals(MediaSelector.LOCAL, shadowOf(activity).resultCode)
        assertEquals(listOf(photo.absolutePath, "/sdcard/DCIM/Camera/p1.jpg"), MediaSelector.obtainResult(shadowOf(activity).resultIntent)!!.map { it.path })
    }

    @Test
    fun materialLibraryPagesEditsDeletesAndPicks() {
        val server = Assist.start()
        for (i in 1..18) server.table("materials").add(JsonObject().apply {
            addProperty("id", 7000 + i); addProperty("title", "素材$i"); addProperty("type", 1); addProperty("logo", server.url() + "files/s1/blue.png")
        })
        val activity = picker(Media.IMAGE, 1, true)
        activity.findViewById<View>(R.id.tabNet).performClick()
        ShadowLooper.idleMainLooper()
        val lib = activity.supportFragmentManager.fragments.filterIsInstance<MaterialLibraryImageFragment>().single()
        val refresh = lib.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        val list = lib.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { lib.adapter.metas.size == 18 }
        // The newest entry comes first, so 7018 ("素材18") heads the list.
        assertEquals("素材18", lib.adapter.metas[0].title)
        // a load-more that fails on the network leaves the next one asking for the same page
        AppConfigManager.set("crms", "http://127.0.0.1:1/")
        refresh.autoLoadMore()
        waitUntil { refresh.state == RefreshState.None }
        AppConfigManager.set("crms", server.url())
        refresh.autoLoadMore()
        // Once the host is restored, the next load-more brings the list to 20. The false that
        // follows shows the layout starts no further load.
        waitUntil { lib.adapter.metas.size == 20 }
        assertFalse(refresh.autoLoadMore())

        row(list, 0).findViewById<View>(R.id.materialEdit).performClick()
        val edit = ShadowDialog.getLatestDialog() as AlertDialog
        Assist.views<EditText>(edit.window!!.decorView).single().setText("城墙新貌")
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The count falls from 20 back to 18, so saving the edit reloads the first page instead of
        // patching one row.
        waitUntil { lib.adapter.metas.size == 18 && lib.adapter.metas[0].title == "城墙新貌" }
        assertEquals("城墙新貌", server.table("materials").map { it.asJsonObject }.first { it["id"].asString == "7018" }["title"].asString)

        // Row 1 is 7017. After the confirm dialog, 19 rows remain on the server and the reloaded
        // first page still shows 18.
        row(list, 1).findViewById<View>(R.id.materialDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete_delete).performClick()
        waitUntil { lib.adapter.metas.none { it.id == "7017" } && lib.adapter.metas.size == 18 }
        assertFalse(server.table("materials").any { it.asJsonObject["id"].asString == "7017" })

        // With max 1, a single tap finishes the activity at once with result code NET. The picked
        // media carries the material id, and the logo URL is its path.
        row(list, 0).performClick()
        assertEquals(MediaSelector.NET, shadowOf(activity).resultCode)
        val picked = MediaSelector.obtainResult(shadowOf(activity).resultIntent)!!.single()
        assertEquals("7018", picked.netMedia.id)
        assertEquals(server.url() + "files/s1/blue.png", picked.path)
    }

    @Test
    fun videoMaterialsListOnlyVideos() {
        Assist.start()
        val activity = picker(Media.VIDEO, 1, true)
        activity.findViewById<View>(R.id.tabNet).performClick()
        ShadowLooper.idleMainLooper()
        val lib = activity.supportFragmentManager.fragments.filterIsInstance<MaterialLibraryVideoFragment>().single()
        waitUntil { lib.adapter.metas.isNotEmpty() }
        assertEquals(listOf("1301"), lib.adapter.metas.map { it.id })
    }
}
