/*
 * Typed lookups of the writing screen's views by id on an Activity, each repeating findViewById on
 * every read. topBarLayout and nextStep share their names and the same R class with the
 * next_edit_activity extensions, so either import resolves to the same ids.
 */
package kotlinx.android.synthetic.main.assistant_write_activity

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import android.view.View
import com.talberio.assistantwrite.R

val Activity.titleClose: ImageView get() = findViewById(R.id.titleClose)
val Activity.addImage: View get() = findViewById(R.id.addImage)
val Activity.nextStep: TextView get() = findViewById(R.id.nextStep)
val Activity.writeTitleEditText: EditText get() = findViewById(R.id.writeTitleEditText)
val Activity.topBarLayout: View get() = findViewById(R.id.topBarLayout)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.addIco: View get() = findViewById(R.id.addIco)
