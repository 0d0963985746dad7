/*
 * Typed lookups of the draft box screen's views by id on an Activity, each repeating findViewById
 * on every read. Most are typed only as View, which is enough for clicks and visibility;
 * titleTextView, title1 and title2 are TextView, so their text can be set.
 */
package kotlinx.android.synthetic.main.draft_box_activity

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.talberio.assistantwrite.R

val Activity.makeSure: View get() = findViewById(R.id.makeSure)
val Activity.titleTextView: TextView get() = findViewById(R.id.titleTextView)
val Activity.back: ImageView get() = findViewById(R.id.back)
val Activity.topBarLayout: View get() = findViewById(R.id.topBarLayout)
val Activity.btn_tab1: View get() = findViewById(R.id.btn_tab1)
val Activity.btn_tab2: View get() = findViewById(R.id.btn_tab2)
val Activity.backLayout: View get() = findViewById(R.id.backLayout)
/**
 * Typed as ViewPager so that callers can set its adapter and current item.
 */
val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
val Activity.title1: TextView get() = findViewById(R.id.title1)
val Activity.title2: TextView get() = findViewById(R.id.title2)
val Activity.tab1: View get() = findViewById(R.id.tab1)
val Activity.tab2: View get() = findViewById(R.id.tab2)
