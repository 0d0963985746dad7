/*
 * Contract for a player's bottom control bar: the player pushes play state, screen mode, times,
 * labels and danmu visibility into it, and the bar reports user actions through listener.
 */
package com.fenralia.app.controller

import android.widget.SeekBar

interface IBottomController {
    val listener: IControllerListener
    fun onScreenModChange(fullScreen: Boolean)
    fun onPlayerStateChange(isPlaying: Boolean)
    fun onUpdateVideoTimes(position: Int, duration: Int)
    fun setQualityTitle(quality: String)
    fun setTimesTitle(times: String)
    fun getSeekBar(): SeekBar?
    fun changFullScreenButtonVisibility(visibility: Int)
    fun setMircoPlayerTime(time: Long, limit: Int)
    fun setLiveProgressBarTimeLimit(hour: Int)
    fun setDanmuVisiable()
    fun setFirstDanmuVisiable(isShow: Boolean)
}
