package com.fenralia.app.controller.microlive

import android.content.Context
import android.view.View
import com.fenralia.app.controller.BaseControlView
import com.fenralia.app.controller.IControllerListener

/** Micro-live controller: play/pause, elapsed time and full screen; no seek bar. */
class MicroLiveControlView(context: Context, listener: IControllerListener) : BaseControlView(context, listener) {
    init { getSeekBar()?.visibility = View.INVISIBLE }
}
