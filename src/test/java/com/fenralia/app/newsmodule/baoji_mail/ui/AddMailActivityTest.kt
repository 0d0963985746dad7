package com.fenralia.app.newsmodule.baoji_mail.ui

import android.view.View
import com.fenralia.app.newsmodule.R
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddMailActivityTest {
    @Test
    fun startsWithSubmitDisabled() {
        val activity = Robolectric.buildActivity(AddMailActivity::class.java).setup().get()
        assertFalse(activity.findViewById<View>(R.id.btn_add).isEnabled)
    }
}
