/*
 * Single Robolectric run that starts the test server and the launcher, then waits for the tabs. It
 * draws the whole window with native graphics into a PNG file and prints the tab titles joined by
 * bars.
 */
package com.fenralia.app

import android.graphics.Bitmap
import android.graphics.Canvas
import com.fenralia.app.appfactory.R
import com.fenralia.app.nav2.AppHome21Style
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The README's start: the stand-in server, then the launcher under Robolectric; saves target/home.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        TestServer.start()
        val home = Robolectric.buildActivity(AppHome21Style::class.java).setup().get()
        val tabs = home.findViewById<TabLayout>(R.id.home_tabs)
        TestServer.waitUntil { tabs.tabCount > 0 }
        // The pause gives replies still in flight time after the tabs appear; the waitUntil { true
        // } that follows idles the looper once to deliver them.
        Thread.sleep(500)
        TestServer.waitUntil { true }
        val view = home.window.decorView
        // coerceAtLeast(1) stops createBitmap from getting a zero size when the decor view was
        // never laid out.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Tabs: " + (0 until tabs.tabCount).joinToString(" | ") { tabs.getTabAt(it)!!.text.toString() })
        println("Screenshot: target/home.png")
    }
}
