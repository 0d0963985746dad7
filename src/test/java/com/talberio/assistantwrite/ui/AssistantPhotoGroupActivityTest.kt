package com.talberio.assistantwrite.ui

import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.TestServer
import com.fenralia.app.user.model.UserInfo
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.adapter.AssistantPhotoGroupWriteAdapter
import com.talberio.assistantwrite.ui.settings.NextSettingActivity
import com.talberio.assistantwrite.utils.MediaSelector
import com.talberio.common.internal.FileUploadService
import com.talberio.common.util.crms.ProgressRequestBody
import com.talberio.common.util.crms.bean.LocalImageMediaBean.Status
import com.talberio.repository.model.manuscript.Manuscript
import com.yoake.photo.manager.bean.Media
import okio.Buffer
import okio.ForwardingSink
import okio.blackholeSink
import okio.buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.IOException
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AssistantPhotoGroupActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TestServer.start()

    @Before
    fun signInAndBindUploads() {
        UserInfo.save(app, "1", "zhangwei", "张伟", "", "tk-zhangwei", "")
        val service = Robolectric.setupService(FileUploadService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FileUploadService::class.java), service.onBind(Intent(app, FileUploadService::class.java)))
    }

    /**
     * Byte i is (i * color) truncated to a byte, so each color gives distinct content. For color 3
     * at i = 86, 258 wraps to 2.
     */
    private fun image(name: String, color: Int) = File(app.cacheDir, name).apply { writeBytes(ByteArray(2048) { (it * color).toByte() }) }

    /**
     * pick clicks addImage and takes the intent it starts. It then answers that intent directly
     * with MediaSelector.LOCAL and a RESULT list of Media, so the picker screen is never shown.
     */
    private fun pick(activity: AssistantPhotoGroupActivity, vararg files: File) {
        activity.findViewById<View>(R.id.addImage).performClick()
        val picker = shadowOf(activity).nextStartedActivity
        shadowOf(activity).receiveResult(picker, MediaSelector.LOCAL,
            Intent().putParcelableArrayListExtra(MediaSelector.RESULT, ArrayList(files.map { Media(it.path, Media.IMAGE) })))
    }

    private fun rows(activity: AssistantPhotoGroupActivity) =
        (activity.findViewById<RecyclerView>(R.id.recyclerView).adapter as AssistantPhotoGroupWriteAdapter).localImageMediaBeans

    /**
     * Idling first lets pending adapter updates reach the views before the row is looked up.
     */
    private fun row(activity: AssistantPhotoGroupActivity, i: Int): View {
        ShadowLooper.idleMainLooper()
        return activity.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Test
    fun writesUploadsReordersAndSavesDraftThenEditsIt() {
        val activity = Robolectric.setupActivity(AssistantPhotoGroupActivity::class.java)
        val next = activity.findViewById<View>(R.id.nextStep)
        activity.findViewById<EditText>(R.id.writeTitleEditText).setText("春日花展")
        val a = image("a.png", 3)
        val b = image("b.png", 7)
        pick(activity, a, b)
        // The button stays disabled while any upload has not yet reached COMPLETE.
        assertFalse(next.isEnabled)
        TestServer.waitUntil { rows(activity).all { it.status == Status.COMPLETE } }
        assertTrue(next.isEnabled)
        // the top bar's text is readable on the bar
        val bar = (activity.findViewById<View>(R.id.topBarLayout).background as ColorDrawable).color
        assertNotEquals(bar, (next as TextView).currentTextColor)
        // Each uploaded URL is fetched back and its bytes are compared with its source. Row order
        // follows the order the images were picked in.
        assertArrayEquals(a.readBytes(), URL(rows(activity)[0].fileUrl).readBytes())
        assertArrayEquals(b.readBytes(), URL(rows(activity)[1].fileUrl).readBytes())
        val (urlA, urlB) = rows(activity).map { it.fileUrl }
        // Each uploaded image adds one "materials" row for user 1, so two uploads give 2.
        assertEquals(2, server.table("materials").count { it.asJsonObject["userId"]?.asString == "1" })

        row(activity, 1).findViewById<EditText>(R.id.describe).setText("湖边")
        // moveUpward swaps row 1 with row 0, and the description typed for b moves along with it.
        row(activity, 1).findViewById<View>(R.id.moveUpward).performClick()
        assertEquals(listOf(urlB, urlA), rows(activity).map { it.fileUrl })
        // After the swap, row 1 is a, so deleting it leaves only b with "湖边".
        row(activity, 1).findViewById<View>(R.id.delete).performClick()
        assertEquals(listOf("湖边"), rows(activity).map { it.describe })

        next.performClick()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(NextSettingActivity::class.java.name, settings.component!!.className)
        val sent = settings.getParcelableExtra<Manuscript>("manuscript")!!
        assertEquals(listOf(urlB to "湖边"), sent.images.map { it.image to it.note })

        activity.findViewById<View>(R.id.titleClose).performClick()
        // The close dialog's save action stores the draft on the server and finishes the activity.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.action_save_manuscript).performClick()
        TestServer.waitUntil { activity.isFinishing }
        val draft = server.table("manuscripts").map { it.asJsonObject }.single { it["title"].asString == "春日花展" }
        assertEquals("1", draft["owner"].asString)
        // The saved draft belongs to user "1" and has status 2.
        assertEquals(2, draft["status"].asInt)

        // Opening the screen with article_id loads that draft's title, images and descriptions
        // from the server.
        val edit = Robolectric.buildActivity(AssistantPhotoGroupActivity::class.java,
            Intent(app, AssistantPhotoGroupActivity::class.java).putExtra("article_id", draft["id"].asString)).setup().get()
        TestServer.waitUntil { rows(edit).isNotEmpty() }
        assertEquals("春日花展", edit.findViewById<EditText>(R.id.writeTitleEditText).text.toString())
        assertEquals(listOf(urlB to "湖边"), rows(edit).map { it.fileUrl to it.describe })
        assertTrue(edit.findViewById<View>(R.id.nextStep).isEnabled)
    }

    @Test
    fun nextWaitsForUploadsAndRetryAndNeedsTitle() {
        val activity = Robolectric.setupActivity(AssistantPhotoGroupActivity::class.java)
        val next = activity.findViewById<View>(R.id.nextStep)
        val title = activity.findViewById<EditText>(R.id.writeTitleEditText)
        title.setText("标题")
        pick(activity, image("c.png", 5))
        TestServer.waitUntil { rows(activity)[0].status == Status.COMPLETE }
        assertTrue(next.isEnabled)

        // refuse makes the upload route fail. The second upload ends in FAIL with no fileUrl, and
        // the button stays disabled.
        server.refuse("client/productMainResource/mulFileUpload")
        pick(activity, image("d.png", 9))
        assertFalse(next.isEnabled)
        TestServer.waitUntil { rows(activity)[1].status == Status.FAIL }
        assertNull(rows(activity)[1].fileUrl)
        assertFalse(next.isEnabled)

        // Tapping the failed row's image starts the upload again.
        row(activity, 1).findViewById<View>(R.id.image).performClick()
        TestServer.waitUntil { rows(activity)[1].status == Status.COMPLETE }
        assertTrue(URL(rows(activity)[1].fileUrl).readBytes().isNotEmpty())
        assertTrue(next.isEnabled)

        title.setText("")
        assertFalse(next.isEnabled)
        // performClick calls the click listener even on a disabled view, so this exercises the
        // handler's own empty-title check: it shows a toast and starts nothing.
        next.performClick()
        assertEquals(activity.getString(R.string.title_cant_empty), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun imageBodyWriteFailsOnADroppedConnection() {
        // 20000 bytes is more than one 8192-byte okio segment. The buffered sink therefore passes
        // complete segments to the throwing sink while writeTo is still running.
        val file = File(app.cacheDir, "e.png").apply { writeBytes(ByteArray(20_000)) }
        val body = ProgressRequestBody(file, null, file.name, object : ProgressRequestBody.UploadCallbacks {
            override fun onProgressUpdate(percentage: Int) {}
            override fun onFinish() {}
            override fun onError() {}
        })
        val dropped = object : ForwardingSink(blackholeSink()) {
            override fun write(source: Buffer, byteCount: Long) = throw IOException("connection dropped")
        }
        // The IOException must reach the caller of writeTo.
        assertThrows(IOException::class.java) { body.writeTo(dropped.buffer()) }
    }
}
