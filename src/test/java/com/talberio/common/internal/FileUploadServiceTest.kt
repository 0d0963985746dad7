/*
 * Robolectric tests of the FileUploadService queue, seen from the photo group screen and
 * UploadActivity, plus a direct test of FileRequestBody. Each test binds a service instance to its
 * component, opens the screen, and records listener calls as "method id badgeText" through a
 * dynamic proxy. Files are enqueued by starting the service and handing the recorded intent to
 * onStartCommand. The tests then wait on the test server until the queue reports it is finished.
 * The checks cover three sources: the event log, the badge, the server's materials table and
 * UploadActivity's rows.
 */
package com.talberio.common.internal

import android.content.ComponentName
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.TestServer
import com.fenralia.app.user.model.UserInfo
import com.talberio.assistantwrite.ui.AssistantPhotoGroupActivity
import com.talberio.common.R
import com.talberio.common.util.crms.bean.LocalVideoMediaBean
import okhttp3.RequestBody.Companion.asRequestBody
import okio.Buffer
import okio.ForwardingSink
import okio.blackholeSink
import okio.buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.IOException
import java.lang.reflect.Proxy
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

@RunWith(RobolectricTestRunner::class)
class FileUploadServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TestServer.start()
    private lateinit var service: FileUploadService
    private lateinit var screen: AssistantPhotoGroupActivity
    private lateinit var badge: TextView
    private val events = mutableListOf<String>()

    @Before
    fun startServiceAndScreen() {
        // This token is what the upload must carry: the first test finds it as userToken on the
        // stored material row.
        UserInfo.save(app, "1", "zhangwei", "张伟", "", "tk-zhangwei", "")
        service = Robolectric.setupService(FileUploadService::class.java)
        // Robolectric does not create a service on bind, so bindService for this component is
        // given this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FileUploadService::class.java), service.onBind(Intent(app, FileUploadService::class.java)))
        screen = Robolectric.setupActivity(AssistantPhotoGroupActivity::class.java)
        badge = screen.findViewById(R.id.mProgressView)
        // Runs pending main-looper tasks so the screen finishes its setup before the test listener
        // is added.
        ShadowLooper.idleMainLooper()
        // after the screen's own listener: each event with the badge text it left
        service.setFileUploadListener(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MultiFileUploadListener::class.java)) { _, m, a ->
            events += "${m.name} ${a[0]} ${badge.text}"; null } as MultiFileUploadListener)
    }

    private fun enqueue(id: String, size: Int): File {
        // The content cycles every 251 bytes (byte 251 equals byte 0), so a chunk that is shifted
        // or sent twice changes the bytes compared later.
        val file = File(app.cacheDir, "$id.mp4").apply { writeBytes(ByteArray(size) { (it % 251).toByte() }) }
        FileUploadService.startService(app, id, file.path, file.name, "标题$id", "关键词", "摘要")
        // Under Robolectric startService only records the intent, so the last one is delivered to
        // onStartCommand with startId 1 to make the service take the job.
        service.onStartCommand(shadowOf(app).allStartedServices.last(), 0, 1)
        return file
    }

    private fun rowStatus(list: UploadActivity): String {
        // Lets the list adapter bind after pending main-looper updates before row 0 is read.
        ShadowLooper.idleMainLooper()
        val row = list.findViewById<RecyclerView>(R.id.uploadList).findViewHolderForAdapterPosition(0)!!.itemView
        return row.findViewById<TextView>(R.id.statusView).text.toString()
    }

    @Test
    fun queueUploadsWithProgressCancelsOneAndListsResults() {
        // a is 3,000,000 bytes, large enough to report progress and to still be running while b,
        // with 1000 bytes, waits behind it.
        val a = enqueue("a", 3_000_000)
        enqueue("b", 1000)
        assertEquals(FileUploadService.STATE_WAITING, service.getAll().single { it.id == "b" }.status)
        // Canceling b before it starts should give onCanceled for b and never onStart b.
        screen.cancel("b")
        TestServer.waitUntil { events.any { it.startsWith("onFinished") } }

        val ofA = events.filter { " a " in it }
        // The badge reads 0% at onStart and 100% at onSuccess. ofA[1] must be an onProgress with a
        // whole percent, so at least one progress call comes before success.
        assertEquals("onStart a 0%", ofA.first())
        assertTrue(ofA[1].matches(Regex("onProgress a \\d+%")))
        assertEquals("onSuccess a 100%", ofA.last())
        assertTrue(events.any { it.startsWith("onCanceled b") })
        assertFalse(events.any { it.startsWith("onStart b") })
        // With the queue done the badge hides. isUploadFinished takes several ids, and a canceled
        // one counts as finished.
        assertEquals(View.GONE, badge.visibility)
        assertTrue(screen.isUploadFinished("a", "b"))

        val meta = screen.getResult("a")["a"]!!
        // The result holds the video url on the server, and its bytes must equal the local file's.
        assertArrayEquals(a.readBytes(), URL(meta.videoUrl).readBytes())
        val row = server.table("materials").map { it.asJsonObject }.single { it["title"].asString == "标题a" }
        assertEquals("tk-zhangwei", row["userToken"].asString)
        // A canceled upload stores no material.
        assertTrue(server.table("materials").none { it.asJsonObject["title"].asString == "标题b" })

        val list = Robolectric.setupActivity(UploadActivity::class.java)
        // UploadActivity lists only a: one row, with canceled b left out.
        assertEquals("上传成功", rowStatus(list))
        assertEquals(1, list.findViewById<RecyclerView>(R.id.uploadList).adapter!!.itemCount)
    }

    @Test
    fun refusedUploadShowsFailedAndRetryUploadsIt() {
        // a screen stopped before the failure no longer listens; started again, it shows the failure
        val away = Robolectric.buildActivity(AssistantPhotoGroupActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        // pause().stop() keeps this second screen stopped while the upload fails, so its badge
        // stays GONE until start().
        val awayBadge = away.pause().stop().get().findViewById<TextView>(R.id.mProgressView)
        // Makes the server refuse calls to vms/upload, so c fails.
        server.refuse("vms/upload")
        enqueue("c", 1000)
        TestServer.waitUntil { events.any { it.startsWith("onFinished") } }
        // A failure shows --% and keeps the badge visible, and c does not count as finished.
        assertTrue("onFail c --%" in events)
        assertEquals("--%", badge.text.toString())
        assertEquals(View.VISIBLE, badge.visibility)
        assertFalse(service.isUploadFinished("c"))
        assertEquals(View.GONE, awayBadge.visibility)
        away.start()
        ShadowLooper.idleMainLooper()
        assertEquals("--%", awayBadge.text.toString())

        val list = Robolectric.setupActivity(UploadActivity::class.java)
        assertEquals("上传失败", rowStatus(list))
        // Retry must upload c again and get through to the server this time, turning the row to
        // 上传成功 and hiding the badge.
        list.findViewById<View>(R.id.retryButton).performClick()
        TestServer.waitUntil { service.isUploadFinished("c") }
        assertEquals("上传成功", rowStatus(list))
        assertEquals(View.GONE, badge.visibility)
        assertTrue(server.table("materials").any { it.asJsonObject["title"].asString == "标题c" })
    }

    @Test
    fun uploadBodyIsWrittenWholeOnEachCallFailsOnADroppedConnectionAndStopsWhenCanceled() {
        // 5000 bytes of i.toByte(), which wraps after 256 values.
        val file = File(app.cacheDir, "d.mp4").apply { writeBytes(ByteArray(5000) { it.toByte() }) }
        // A one-entry queue shared with the body, which reads and updates the entry for id d.
        val queue = ConcurrentHashMap(mapOf("d" to LocalVideoMediaBean("d", file.path, file.name, "t", "k", "s", "tk")))
        val body = FileRequestBody(Handler(Looper.getMainLooper()), "d", queue, file.asRequestBody())
        // a retry or redirect writes the body again into a new request
        repeat(2) { assertArrayEquals(file.readBytes(), Buffer().also { b -> body.writeTo(b) }.readByteArray()) }
        // position is 5000 after the second write too, not 10000, so each writeTo counts from
        // zero.
        assertEquals(5000L, queue["d"]!!.position)
        val dropped = object : ForwardingSink(blackholeSink()) {
            override fun write(source: Buffer, byteCount: Long) = throw IOException("connection dropped")
        }
        // A sink that throws on write makes writeTo rethrow the IOException and mark the entry
        // STATE_FAILED.
        assertThrows(IOException::class.java) { body.writeTo(dropped.buffer()) }
        assertEquals(FileUploadService.STATE_FAILED, queue["d"]!!.status)
        queue.clear() // canceled
        // With the entry gone from the queue, writeTo writes zero bytes and returns without
        // throwing.
        assertEquals(0L, Buffer().also { body.writeTo(it) }.size)
    }
}
