/*
 * A bottom pop-up with a date wheel and a 24-hour time wheel, built fresh on each showDatePicker
 * call. OK reads both wheels, formats the values with zero padding, passes them to the listener
 * and dismisses the pop-up.
 */
package com.talberio.assistantwrite.ui.window

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.TimePicker
import com.talberio.assistantwrite.R

/** A bottom pop with a date and a time wheel; OK hands "yyyy", "MM", "dd", "HH:mm:ss" to the listener. */
class DatePickerPop(private val activity: Activity) {
    interface OnDateSelectedListener {
        fun onDate(year: String, month: String, day: String, time: String)
    }

    /**
     * With no listener set, OK only dismisses.
     */
    private var listener: OnDateSelectedListener? = null

    fun setOnDateSelectedListener(listener: OnDateSelectedListener) {
        this.listener = listener
    }

    /** [month] is 1-based. */
    fun showDatePicker(parent: View, color: Int, year: Int, month: Int, day: Int) {
        val view = LayoutInflater.from(activity).inflate(R.layout.pop_date_picker, null)
        // DatePicker months run from 0, so a 1-based month of 3 becomes 2.
        val date = view.findViewById<DatePicker>(R.id.datePicker).apply { updateDate(year, month - 1, day) }
        // The time wheel starts at the picker's own default; no time is passed in.
        val time = view.findViewById<TimePicker>(R.id.timePicker).apply { setIs24HourView(true) }
        // Focusable is true, so the pop-up takes key and touch focus while open.
        val pop = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        view.findViewById<TextView>(R.id.dateOk).apply {
            setTextColor(color)
            setOnClickListener {
                // For example, month index 0, day 5 and 9:07 give "01", "05" and "09:07:00"; the
                // seconds are always "00".
                listener?.onDate(date.year.toString(), "%02d".format(date.month + 1), "%02d".format(date.dayOfMonth),
                    "%02d:%02d:00".format(time.hour, time.minute))
                pop.dismiss()
            }
        }
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }
}
