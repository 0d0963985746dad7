/*
 * A horizontal player control bar that builds its own views in code and reports each user action
 * to the IControllerListener. It starts invisible. The quality, speed and danmu controls stay
 * hidden until the player calls their setters. The player pushes state in through the
 * IBottomController overrides: playing state, times and full-screen mode.
 */
package com.fenralia.app.controller

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

/** Bottom bar shared by the player controllers: play/pause, time, seek bar, quality, speed, danmu, full screen. */
open class BaseControlView(context: Context, override val listener: IControllerListener) : LinearLayout(context), IBottomController {
    val playBtn = text("▶") { listener.onPlayClick() }
    val timeTv = TextView(context).apply { setTextColor(-1) }
    private val seekBar = SeekBar(context)
    val qualityTv = text("") { listener.onQualityClick() }
    val timesTv = text("") { listener.onTimesClick() }
    /**
     * Toggles danmuOn, dims the label to half opacity when it is off, and passes the new state on.
     */
    val danmuTv = text("弹") { danmuOn = !danmuOn; it.alpha = if (danmuOn) 1f else 0.5f; listener.onDanmuClick(danmuOn) }
    val fullBtn = text("⛶") { listener.onFullScreenClick() }
    var danmuOn = true
    var timeLimitMs = 0L

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Half-transparent black behind the controls.
        setBackgroundColor(0x80000000.toInt())
        visibility = View.INVISIBLE
        addView(playBtn); addView(timeTv)
        addView(seekBar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(qualityTv); addView(timesTv); addView(danmuTv); addView(fullBtn)
        qualityTv.visibility = View.GONE; timesTv.visibility = View.GONE; danmuTv.visibility = View.GONE
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(s: SeekBar, p: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(s: SeekBar) {}
            // A seek is reported only when the drag ends, with the progress in the bar's current
            // units.
            override fun onStopTrackingTouch(s: SeekBar) = listener.onSeekTo(s.progress)
        })
    }

    private fun text(t: String, click: (View) -> Unit) = TextView(context).apply {
        text = t; setTextColor(-1); setPadding(16, 8, 16, 8); setOnClickListener(click)
    }

    /**
     * Minutes are not wrapped into hours: 3,725,000 ms gives 3725 s, shown as 62:05.
     */
    fun fmt(ms: Long): String { val s = ms / 1000; return "%02d:%02d".format(s / 60, s % 60) }

    override fun onScreenModChange(fullScreen: Boolean) { fullBtn.isSelected = fullScreen }
    override fun onPlayerStateChange(isPlaying: Boolean) { playBtn.text = if (isPlaying) "❚❚" else "▶" }
    override fun onUpdateVideoTimes(position: Int, duration: Int) {
        seekBar.max = duration; seekBar.progress = position
        timeTv.text = fmt(position.toLong()) + "/" + fmt(duration.toLong())
    }
    override fun setQualityTitle(quality: String) { qualityTv.text = quality; qualityTv.visibility = View.VISIBLE }
    override fun setTimesTitle(times: String) { timesTv.text = times; timesTv.visibility = View.VISIBLE }
    override fun getSeekBar(): SeekBar? = seekBar
    override fun changFullScreenButtonVisibility(visibility: Int) { fullBtn.visibility = visibility }
    override fun setMircoPlayerTime(time: Long, limit: Int) {
        // limit is in seconds; with a limit of 0 or less only the elapsed time shows.
        timeTv.text = fmt(time) + if (limit > 0) "/" + fmt(limit * 1000L) else ""
    }
    /**
     * A limit of 2 hours gives timeLimitMs 7,200,000 and a bar maximum of 7200.
     */
    override fun setLiveProgressBarTimeLimit(hour: Int) { timeLimitMs = hour * 3600_000L; seekBar.max = hour * 3600 }
    override fun setDanmuVisiable() { danmuTv.visibility = View.VISIBLE }
    override fun setFirstDanmuVisiable(isShow: Boolean) { danmuOn = isShow; danmuTv.alpha = if (isShow) 1f else 0.5f }
}
