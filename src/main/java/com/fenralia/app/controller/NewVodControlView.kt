package com.fenralia.app.controller

import android.content.Context

/** VOD controller: play/pause, position/duration, seek, quality, speed and full screen. */
class NewVodControlView(context: Context, listener: IControllerListener) : BaseControlView(context, listener)
