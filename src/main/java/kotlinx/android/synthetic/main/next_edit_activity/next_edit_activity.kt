/*
 * Typed lookups of the next-edit screen's views by id on an Activity. Each read repeats
 * findViewById, so a lookup inside a loop searches the view tree every time. The declared type
 * limits what callers can do: View entries give clicks and visibility, TextView adds text, and
 * LinearLayout adds child management.
 */
package kotlinx.android.synthetic.main.next_edit_activity

import android.app.Activity
import android.widget.CompoundButton
import com.talberio.assistantwrite.widget.CoverViewPager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.view.View
import com.talberio.assistantwrite.R

/**
 * CompoundButton accepts any checkable widget at this id and exposes isChecked and
 * setOnCheckedChangeListener.
 */
val Activity.allowComment: CompoundButton get() = findViewById(R.id.allowComment)
/**
 * The view at this id has to be a CoverViewPager for this getter's declared type to hold.
 */
val Activity.coverViewPager: CoverViewPager get() = findViewById(R.id.coverViewPager)
/**
 * RadioGroup exposes checkedRadioButtonId and a checked-change listener.
 */
val Activity.coverGroup: RadioGroup get() = findViewById(R.id.coverGroup)
/**
 * topBarLayout, nextStep, back and backLayout also exist in other synthetic packages. They all
 * resolve through the same R class, so the choice of import does not change which id is used.
 */
val Activity.topBarLayout: View get() = findViewById(R.id.topBarLayout)
val Activity.nextStep: TextView get() = findViewById(R.id.nextStep)
val Activity.back: ImageView get() = findViewById(R.id.back)
val Activity.backLayout: View get() = findViewById(R.id.backLayout)
val Activity.openSetColumn: View get() = findViewById(R.id.openSetColumn)
val Activity.openSetKeyWord: View get() = findViewById(R.id.openSetKeyWord)
val Activity.openSetWeChat: View get() = findViewById(R.id.openSetWeChat)
val Activity.openSetScene: View get() = findViewById(R.id.openSetScene)
val Activity.submit: View get() = findViewById(R.id.submit)
val Activity.saveDraft: View get() = findViewById(R.id.saveDraft)
val Activity.logoStyle: View get() = findViewById(R.id.logoStyle)
val Activity.customType: View get() = findViewById(R.id.customType)
/**
 * These two are typed as View, so text cannot be set through them; tv_show_time_publish and
 * tv_show_time_offline below are the TextView getters.
 */
val Activity.tv_time_publish: View get() = findViewById(R.id.tv_time_publish)
val Activity.tv_time_offline: View get() = findViewById(R.id.tv_time_offline)
val Activity.tv_news_classify: View get() = findViewById(R.id.tv_news_classify)
val Activity.tv_source: View get() = findViewById(R.id.tv_source)
val Activity.view_text_column_bottom_line: View get() = findViewById(R.id.view_text_column_bottom_line)
val Activity.linear_allow_comment: View get() = findViewById(R.id.linear_allow_comment)
val Activity.view_allow_comment_line: View get() = findViewById(R.id.view_allow_comment_line)
val Activity.view_openSetScene_line: View get() = findViewById(R.id.view_openSetScene_line)
val Activity.view_customType_line: View get() = findViewById(R.id.view_customType_line)
val Activity.linear_time_publish_container: View get() = findViewById(R.id.linear_time_publish_container)
val Activity.view_time_publish_line: View get() = findViewById(R.id.view_time_publish_line)
val Activity.linear_time_offline_container: View get() = findViewById(R.id.linear_time_offline_container)
val Activity.view_time_offline_line: View get() = findViewById(R.id.view_time_offline_line)
val Activity.linear_source_container: View get() = findViewById(R.id.linear_source_container)
val Activity.keyWordContainer: View get() = findViewById(R.id.keyWordContainer)
val Activity.sceneLogo: View get() = findViewById(R.id.sceneLogo)
/**
 * summary, keyWordContent and scene are TextView, so their text can be read and set.
 */
val Activity.summary: TextView get() = findViewById(R.id.summary)
/**
 * The LinearLayout getters let callers add and remove child views, which the View-typed container
 * getters above do not.
 */
val Activity.columnContainer: LinearLayout get() = findViewById(R.id.columnContainer)
val Activity.customTypeContainer: LinearLayout get() = findViewById(R.id.customTypeContainer)
val Activity.weChatContainer: LinearLayout get() = findViewById(R.id.weChatContainer)
val Activity.linear_news_classify_container: LinearLayout get() = findViewById(R.id.linear_news_classify_container)
val Activity.logoStyleContainer: LinearLayout get() = findViewById(R.id.logoStyleContainer)
val Activity.tv_show_time_publish: TextView get() = findViewById(R.id.tv_show_time_publish)
val Activity.tv_show_time_offline: TextView get() = findViewById(R.id.tv_show_time_offline)
val Activity.tv_show_source: TextView get() = findViewById(R.id.tv_show_source)
val Activity.keyWordContent: TextView get() = findViewById(R.id.keyWordContent)
val Activity.scene: TextView get() = findViewById(R.id.scene)
