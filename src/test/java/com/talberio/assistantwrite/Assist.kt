package com.talberio.assistantwrite

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.fenralia.app.TestServer
import com.fenralia.app.user.model.UserInfo
import com.talberio.common.internal.FileUploadService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

/** Writing-assistant test start: stand-in server, upload service bound, a seeded user signed in. */
object Assist {
    /**
     * Call start before any code binds the upload service or reads UserInfo. If no "users" row has
     * the given id, first throws NoSuchElementException.
     */
    fun start(userId: String = "1"): StandInServer {
        val server = TestServer.start()
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.setupService(FileUploadService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FileUploadService::class.java), service.onBind(Intent(app, FileUploadService::class.java)))
        val u = server.table("users").map { it.asJsonObject }.first { it["id"].asString == userId }
        UserInfo.save(app, userId, u["username"].asString, u["nickname"].asString, "", u["token"].asString, u["mobile"].asString)
        return server
    }

    /**
     * Pre-order walk: the root comes first, then each child's subtree in child-index order. A view
     * that is not a ViewGroup yields only itself, so a LinearLayout holding two TextViews gives
     * [layout, text1, text2].
     */
    fun all(root: View): List<View> = listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** The views under [root] (itself included) of type [T], in layout order. */
    inline fun <reified T : View> views(root: View) = all(root).filterIsInstance<T>()
}
