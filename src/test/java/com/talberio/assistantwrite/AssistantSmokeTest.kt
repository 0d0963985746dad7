package com.talberio.assistantwrite

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.talberio.assistantwrite.ui.AssistantPhotoGroupActivity
import com.talberio.assistantwrite.ui.DraftBoxActivity
import com.talberio.common.internal.FileUploadService
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AssistantSmokeTest {
    @Before
    fun bindUploadService() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.setupService(FileUploadService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FileUploadService::class.java), service.onBind(Intent(app, FileUploadService::class.java)))
    }

    @Test
    fun draftBoxShowsTwoTabs() {
        val activity = Robolectric.setupActivity(DraftBoxActivity::class.java)
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(2, pager.adapter!!.count)
        assertEquals("草稿箱", activity.findViewById<TextView>(R.id.title1).text.toString())
        assertEquals("已发布", activity.findViewById<TextView>(R.id.title2).text.toString())
        activity.findViewById<View>(R.id.btn_tab2).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(1, pager.currentItem)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tab2).visibility)
    }

    @Test
    fun photoGroupStartsEmptyWithNextDisabled() {
        val activity = Robolectric.setupActivity(AssistantPhotoGroupActivity::class.java)
        assertEquals("", activity.findViewById<EditText>(R.id.writeTitleEditText).text.toString())
        assertFalse(activity.findViewById<TextView>(R.id.nextStep).isEnabled)
    }
}
