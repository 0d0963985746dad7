// Stand-in for the sign-in service: a plain login screen (user name + button) that saves the user through UserInfo.
package com.fenralia.app.login

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import com.fenralia.app.appfactory.R
import com.fenralia.app.user.model.UserInfo
import java.util.UUID

class LoginActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = EditText(this).apply { id = R.id.et_login_name; setHint(R.string.b1_user_name); setSingleLine() }
        val button = Button(this).apply { id = R.id.btn_login; setText(R.string.b1_login) }
        button.setOnClickListener {
            val user = name.text.toString().trim()
            if (user.isEmpty()) return@setOnClickListener Toast.makeText(this, R.string.b1_user_name, Toast.LENGTH_SHORT).show()
            UserInfo.save(this, user, user, user, "", UUID.randomUUID().toString(), "")
            setResult(RESULT_OK)
            finish()
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            val pad = (24 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            addView(name)
            addView(button)
        })
    }
}
