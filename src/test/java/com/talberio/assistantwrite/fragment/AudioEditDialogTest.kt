package com.talberio.assistantwrite.fragment

import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.fenralia.app.TestServer.waitUntil
import com.talberio.assistantwrite.Assist
import com.talberio.assistantwrite.bean.Audio
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AudioEditDialogTest {
    @Test
    fun submitSavesTagsTitleAndDescription() {
        val server = Assist.start()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var edited: Audio? = null
        val dialog = AudioEditDialog(Audio("77", "旧描述", "00:03:10", 1, "旧", "旧标题", "901", "http://a/901.mp3")) { edited = it }
        dialog.show(activity.supportFragmentManager, "edit")
        // Idling runs the pending fragment transaction; without it, dialog.dialog would not exist
        // yet.
        ShadowLooper.idleMainLooper()
        val alert = dialog.dialog as AlertDialog
        // The destructuring depends on layout order from Assist.views: the title field comes
        // first, then tags, then description.
        val (title, tags, desc) = Assist.views<EditText>(alert.window!!.decorView)
        title.setText("晨间新闻"); tags.setText("新闻,早间"); desc.setText("每日早间播报")
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { edited != null }

        // Only the second, fifth and sixth arguments differ from the input, which are the
        // description, tags and title that were typed. Every other field is carried over
        // unchanged.
        assertEquals(Audio("77", "每日早间播报", "00:03:10", 1, "新闻,早间", "晨间新闻", "901", "http://a/901.mp3"), edited)
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast())
        // The server row is looked up by "901", the seventh constructor argument, not by "77".
        val row = server.table("audios").map { it.asJsonObject }.single { it["id"].asString == "901" }
        assertEquals(listOf("晨间新闻", "新闻,早间", "每日早间播报"), listOf("title", "tags", "desc").map { row[it].asString })
    }
}
