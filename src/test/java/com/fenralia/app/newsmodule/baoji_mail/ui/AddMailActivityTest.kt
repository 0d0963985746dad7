/*
 * Drives AddMailActivity, the form for a new letter, against the test server. Each test instance
 * builds the activity and caches its submit button; fill types the five fields, and pickPhotos
 * returns files as a PictureSelector result. The first test shows that a signed-out submit opens
 * LoginActivity, then signs in, adds three photos, removes one and submits, checking the stored
 * letter, its two uploads and its listing in MyMailActivity. The second shows that a bad id or
 * phone is refused with a toast and that a refused upload adds no letter.
 */
package com.fenralia.app.newsmodule.baoji_mail.ui

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dralania.activity.MyMailActivity
import com.dralania.fragment.MyPoliticsFragmentX
import com.fenralia.app.TestServer
import com.fenralia.app.login.LoginActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.user.model.UserInfo
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AddMailActivityTest {
    /**
     * These fields are set when the test instance is created, before TestServer.start runs inside
     * each test.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(AddMailActivity::class.java).setup().get()
    private val submit = activity.findViewById<View>(R.id.btn_add)

    private fun fill(phone: String, id: String) {
        for ((field, value) in listOf(R.id.etTitle to "幸福路路面塌陷", R.id.etContent to "幸福路中段路面塌陷", R.id.etName to "张伟", R.id.etPhone to phone, R.id.etIdentity to id))
            activity.findViewById<EditText>(field).setText(value)
    }

    private fun signIn() = UserInfo.save(app, "1", "zhangwei", "张伟", "", "tk-zhangwei", "13800000001")

    /** Taps the add tile and returns [names] as PictureSelector's result. */
    private fun pickPhotos(vararg names: String) {
        val grid = activity.findViewById<RecyclerView>(R.id.rvMedia)
        TestServer.waitUntil {
            // The add tile is the last adapter position; it is clicked on every poll until a
            // start-for-result shows up, since the grid may not have bound it yet.
            grid.findViewHolderForAdapterPosition(grid.adapter!!.itemCount - 1)?.itemView?.performClick()
            shadowOf(activity).peekNextStartedActivityForResult() != null
        }
        // Each file is given its own name's bytes as content and wrapped as image/png LocalMedia,
        // with path and realPath both set to the file.
        val media = names.map { n -> File(app.cacheDir, n).apply { writeBytes(n.toByteArray()) }.let { f -> LocalMedia().apply { path = f.path; realPath = f.path; mimeType = "image/png" } } }
        // Answers the pending picker request with RESULT_OK and the media packed by
        // PictureSelector.putIntentResult.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(media))
        // With n photos before the add tile, position n exists only once every photo is shown.
        TestServer.waitUntil { grid.findViewHolderForAdapterPosition(names.size) != null }
    }

    @Test
    fun signsInFirstThenUploadsPhotosOneByOneAndSubmits() {
        val server = TestServer.start()
        // Submit is disabled on the empty form and enabled once all five fields have text.
        assertFalse(submit.isEnabled)
        fill("13800000001", "11010519491231002X")
        assertTrue(submit.isEnabled)
        activity.findViewById<View>(R.id.JY).performClick()
        submit.performClick()
        // While signed out, submit opens LoginActivity for a result instead of sending.
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)

        signIn()
        pickPhotos("a.png", "b.png", "c.png")
        val grid = activity.findViewById<RecyclerView>(R.id.rvMedia)
        // Removes the photo at position 1, b.png, so only a.png and c.png should be uploaded.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.removeIv).performClick()
        submit.performClick()
        TestServer.waitUntil { activity.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        val letter = server.table("politics").last().asJsonObject
        assertEquals(listOf("幸福路路面塌陷", "11", "1"), listOf("title", "type", "userId").map { letter[it].asString })
        // The stored image urls keep the picked file names, compared by the part after the last
        // slash.
        assertEquals(listOf("a.png", "c.png"), letter["interactioninfoImageList"].asJsonArray.map { it.asString.substringAfterLast('/') })
        // Two uploads in all, one for each photo left in the grid.
        assertEquals(2, server.table("files").size())

        val mail = Robolectric.buildActivity(MyMailActivity::class.java).setup().get()
        // The fragment with type 0 is the list the new letter must appear in.
        val all = mail.supportFragmentManager.fragments.map { it as MyPoliticsFragmentX }.first { it.type == 0 }
        TestServer.waitUntil { all.getAllData().firstOrNull()?.title == "幸福路路面塌陷" }
    }

    @Test
    fun refusesAWrongIdOrPhoneAndAFailedUploadSendsNothing() {
        val server = TestServer.start()
        signIn()
        // The id differs from the accepted one only in its last character, and the test expects it
        // to be refused.
        fill("13800000001", "110105194912310021")
        submit.performClick()
        assertEquals("身份证错误", ShadowToast.getTextOfLatestToast())
        fill("1380000", "11010519491231002X")
        submit.performClick()
        assertEquals("电话号码格式错误", ShadowToast.getTextOfLatestToast())

        fill("13800000001", "11010519491231002X")
        pickPhotos("d.png")
        // From here the upload endpoint is refused, so the photo upload fails.
        server.refuse("api/spider/upload_images")
        submit.performClick()
        TestServer.waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.baoliao_upload_image_fail) }
        assertFalse(activity.progressDialog!!.isShowing)
        assertFalse(activity.isFinishing)
        // politics still holds 5 rows, so no letter was posted after the failed upload.
        assertEquals(5, server.table("politics").size())
    }
}
