/*
 * Extends the control bar with a tappable line naming one program of a live channel. It holds the
 * program list, a cursor into it and an optional look-back label, and each setter and each tap
 * redraws the line through showProgram.
 */
package com.fenralia.app.controller.live

import android.content.Context
import android.view.View
import android.widget.TextView
import com.fenralia.app.controller.BaseControlView
import com.fenralia.app.controller.IControllerListener

/** Live controller: the bar plus a program line; tapping it steps to the next program of the list. */
class NewLiveControlView(context: Context, listener: IControllerListener) : BaseControlView(context, listener), IProgramList {
    private var programs: MutableList<IProgram> = ArrayList()
    private var index = 0
    private var lookBack: String? = null
    /**
     * -1 is opaque white as an ARGB int.
     */
    val programTv = TextView(context).apply { setTextColor(-1); visibility = View.GONE }

    init {
        addView(programTv, 2)
        programTv.setOnClickListener {
            // The cursor moves before the listener is told, so the first tap after a new list
            // reports the second program; with three programs the cursor cycles 0, 1, 2, 0, and an
            // empty list ignores taps.
            if (programs.isNotEmpty()) { index = (index + 1) % programs.size; listener.onProgramClick(programs[index]); showProgram() }
        }
    }

    private fun showProgram() {
        val p = programs.getOrNull(index)
        // An empty list, or a cursor past its end, hides the line.
        programTv.visibility = if (p == null) View.GONE else View.VISIBLE
        programTv.text = (lookBack?.let { "回看 $it " } ?: "") + (p?.getProgramName() ?: "")
    }

    override fun setProgramList(programs: MutableList<IProgram>) { this.programs = programs; index = 0; showProgram() }
    override fun setProgramComponentLookBack(startFormat: String?) { lookBack = startFormat; showProgram() }
    /**
     * A failed look-back drops the label; a successful one keeps it.
     */
    override fun onLookBackResult(success: Boolean) { if (!success) lookBack = null; showProgram() }
}
