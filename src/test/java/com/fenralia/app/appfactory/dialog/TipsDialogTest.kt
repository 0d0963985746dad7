/*
 * Robolectric test of TipsDialog: the dialog shows the text it was given, and its sure button
 * closes it.
 */
package com.fenralia.app.appfactory.dialog

import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.fenralia.app.appfactory.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TipsDialogTest {
    @Test
    fun showsTextAndSureDismisses() {
        // Built on the application context rather than on an activity.
        val dialog = TipsDialog(RuntimeEnvironment.getApplication(), "积分不足")
        dialog.show()
        assertTrue(dialog.isShowing)
        assertEquals("积分不足", dialog.findViewById<TextView>(R.id.text_tips).text.toString())
        dialog.findViewById<TextView>(R.id.text_sure).performClick()
        // Idles the main looper so a posted dismissal has run before the check.
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
    }
}
