/*
 * Extension properties that give an Activity typed access to the add-mail layout's views by id.
 * Every read runs findViewById again, so nothing is cached, and a read only finds its view once
 * this layout is the content view.
 */
package kotlinx.android.synthetic.main.activity_add_mail

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.R

val Activity.iv_back: View get() = findViewById(R.id.iv_back)
val Activity.etTitle: EditText get() = findViewById(R.id.etTitle)
val Activity.etContent: EditText get() = findViewById(R.id.etContent)
val Activity.etPhone: EditText get() = findViewById(R.id.etPhone)
val Activity.etName: EditText get() = findViewById(R.id.etName)
val Activity.etIdentity: EditText get() = findViewById(R.id.etIdentity)
val Activity.group: RadioGroup get() = findViewById(R.id.group)
val Activity.btn_add: Button get() = findViewById(R.id.btn_add)
/**
 * Typed as RecyclerView so that callers can set its adapter and layout manager directly.
 */
val Activity.rvMedia: RecyclerView get() = findViewById(R.id.rvMedia)
val Activity.tvWordNum: TextView get() = findViewById(R.id.tvWordNum)
