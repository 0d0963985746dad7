/*
 * A blocking progress dialog: a spinner beside a line of text, which updateText can change while
 * the dialog shows.
 */
package com.fenralia.app.reslib.view

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class SimpleDialog(context: Context) : Dialog(context) {
    private val text = TextView(context)

    init {
        setCancelable(false)
        // This is 16 dp in pixels; at density 2.0 it is 32 px on each side.
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(context).apply {
            setPadding(pad, pad, pad, pad)
            addView(ProgressBar(context))
            addView(text)
        })
    }

    fun updateText(msg: String) {
        text.text = msg
    }
}
