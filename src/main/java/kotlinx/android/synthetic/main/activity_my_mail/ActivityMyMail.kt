/*
 * Typed lookups of the my-mail screen's views by id, repeated on every read. MyMailActivityTest
 * shows that text_deit reveals layout_delete, btn_delete removes the selected letters and
 * btn_clear removes all of them.
 */
package kotlinx.android.synthetic.main.activity_my_mail

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.fenralia.app.newsmodule.R
import com.flyco.tablayout.SlidingTabLayout

val Activity.viewpager: ViewPager get() = findViewById(R.id.viewpager)
val Activity.mTabLayout: SlidingTabLayout get() = findViewById(R.id.mTabLayout)
val Activity.text_deit: TextView get() = findViewById(R.id.text_deit)
val Activity.layout_delete: View get() = findViewById(R.id.layout_delete)
val Activity.btn_clear: View get() = findViewById(R.id.btn_clear)
val Activity.btn_delete: View get() = findViewById(R.id.btn_delete)
val Activity.iv_back: View get() = findViewById(R.id.iv_back)
