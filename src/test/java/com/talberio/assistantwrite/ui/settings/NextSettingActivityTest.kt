/*
 * Robolectric tests of the settings screen opened for a manuscript of type 2 with one image. Each
 * test saves a user, opens the screen and waits until the static NextSettingActivity.PUBLISH holds
 * the publish right it expects. The first test does three things: it crops the cover, picks a
 * column through ChoseActivity, and submits. It then checks the stored row and its cover crops for
 * five ratios. The second test checks that a user without the right is refused on submit yet can
 * still save a draft. Both tests read their results back from the server's manuscripts table.
 */
package com.talberio.assistantwrite.ui.settings

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.fenralia.app.TestServer
import com.fenralia.app.user.model.UserInfo
import com.google.gson.JsonObject
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.viewmodel.CoverViewModel
import com.talberio.common.internal.FileUploadService
import com.talberio.repository.model.manuscript.Image
import com.talberio.repository.model.manuscript.Manuscript
import com.yalantis.ucrop.UCrop
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class NextSettingActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        // Robolectric does not create a service on bind by itself, so a bindService call for this
        // component is given the binder of a service set up here.
        server = TestServer.start()
        val service = Robolectric.setupService(FileUploadService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FileUploadService::class.java), service.onBind(Intent(app, FileUploadService::class.java)))
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // PUBLISH is static, so without this reset a value from an earlier test could satisfy the
        // wait in open() before this screen has loaded its own; -1 matches neither 0 nor 1.
        NextSettingActivity.PUBLISH = -1
    }

    /** Opened as the photo-group editor opens it, for the seeded user [id]. */
    private fun open(id: String, token: String, publish: Int): NextSettingActivity {
        UserInfo.save(app, id, "u$id", "u$id", "", token, "")
        // The single image is fetched from the test server's files/ path, so the cover pages have
        // something to cut.
        val m = Manuscript().apply { type = 2; title = "钟楼夜景"; images = listOf(Image(server.url() + "files/s1/blue.png", "夜景")) }
        val a = Robolectric.buildActivity(NextSettingActivity::class.java,
            Intent(app, NextSettingActivity::class.java).putExtra("manuscript", m)).setup().get()
        // Returns only once the screen has loaded the user's publish right: the first test expects
        // 1, the second 0.
        TestServer.waitUntil { NextSettingActivity.PUBLISH == publish }
        return a
    }

    /**
     * Filters by this test's title so that only rows saved for this manuscript count.
     */
    private fun manuscripts() = server.table("manuscripts").map { it.asJsonObject }.filter { it["title"]?.asString == "钟楼夜景" }

    @Test
    fun publishesWithCroppedCoverAndColumn() {
        val a = open("1", "tk-zhangwei", 1)
        // cover: the photo group's first image, cut for each ratio page; the add-cover prompt is hidden
        val covers = ViewModelProviders.of(a)[CoverViewModel::class.java]
        // Five cover uris, one per ratio page, matching the five crop keys checked after submit.
        TestServer.waitUntil { covers.coverUris.size() == 5 }
        assertEquals(View.GONE, a.findViewById<View>(R.id.addImage).visibility)
        // tapping the 4:3 page crops the cover that is shown; the crop fills that page
        a.findViewById<View>(R.id.imageView).performClick()
        // The click should start UCrop for a result with the shown image as input. The test plays
        // the crop itself with an 80x60 PNG, which keeps the 4:3 ratio of the page.
        val crop = shadowOf(a).nextStartedActivityForResult
        assertEquals(server.url() + "files/s1/blue.png", crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI).toString())
        val cut = File(app.cacheDir, "cut.png").apply {
            outputStream().use { Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The crop is fed back as RESULT_OK with UCrop's output uri. coverUris[0] must then point
        // at that file, so index 0 is the 4:3 page.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cut)))
        assertEquals(Uri.fromFile(cut), covers.coverUris[0])
        // column: the chooser lists the served columns; tick "本地"
        a.findViewById<View>(R.id.openSetColumn).performClick()
        val col = shadowOf(a).nextStartedActivityForResult
        // Robolectric only records started activities, so ChoseActivity is built by hand from the
        // intent the screen started.
        val chose = Robolectric.buildActivity(ChoseActivity::class.java, col.intent).setup().get()
        val list = chose.findViewById<ListView>(R.id.listView)
        // The column list arrives from the server, so the test waits for an adapter.
        TestServer.waitUntil { list.adapter != null }
        // Position 1 is expected to be the column 本地, whose id 202 is checked in the saved row.
        list.performItemClick(null, 1, 1)
        chose.findViewById<View>(R.id.makeSure).performClick()
        // Hands the chooser's own result code and intent back to the screen, as the system would
        // on return.
        shadowOf(a).receiveResult(col.intent, shadowOf(chose).resultCode, shadowOf(chose).resultIntent)
        val rows = a.findViewById<ViewGroup>(R.id.columnContainer)
        assertEquals("本地", rows.getChildAt(0).findViewById<TextView>(R.id.catalog_wechat_title).text.toString())

        a.findViewById<View>(R.id.submit).performClick()
        TestServer.waitUntil { a.isFinishing }
        // 1001 is the result code for a publish; the draft save in the other test gives 1002.
        assertEquals(1001, shadowOf(a).resultCode)
        val saved = manuscripts().single()
        // 30 and 2 equal Manuscripts.PUBLISHED and DRAFT.
        assertEquals(30, saved["status"].asInt)
        val ms = saved.getAsJsonObject("manuscript")
        assertEquals("202", ms.getAsJsonArray("articleCatalogs")[0].asJsonObject["id"].asString)
        assertTrue(ms["logo"].asString.startsWith(server.url() + "files/"))
        // logo_images is a JSON string holding an array whose first object maps each ratio key to
        // an uploaded file url.
        val crops = com.google.gson.JsonParser.parseString(ms["logo_images"].asString).asJsonArray[0] as JsonObject
        assertEquals(setOf("4_3", "1_1", "12_5", "16_9", "9_2"), crops.keySet())
        assertTrue(crops.entrySet().all { it.value.asString.startsWith(server.url() + "files/") })
        // The 4:3 entry, downloaded back from the server, must match the crop byte for byte, so
        // the crop was uploaded unchanged.
        assertArrayEquals(cut.readBytes(), URL(crops["4_3"].asString).readBytes())
    }

    @Test
    fun publishWithoutPermissionIsRefusedButDraftSaves() {
        val a = open("2", "tk-lina", 0)
        a.findViewById<View>(R.id.submit).performClick()
        // A refused publish leaves the screen open, shows the message in the toast's custom view
        // and stores no row.
        assertFalse(a.isFinishing)
        assertEquals("您没有发布权限!", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_content).text.toString())
        assertTrue(manuscripts().isEmpty())

        a.findViewById<View>(R.id.saveDraft).performClick()
        TestServer.waitUntil { a.isFinishing }
        assertEquals(1002, shadowOf(a).resultCode)
        // The draft is stored with status 2 even though publishing was refused.
        assertEquals(2, manuscripts().single()["status"].asInt)
    }
}
