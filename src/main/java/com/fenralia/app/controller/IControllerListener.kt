/*
 * Control-bar callbacks to the player; play, full screen and seek must be implemented, the rest
 * default to no-ops.
 */
package com.fenralia.app.controller

interface IControllerListener {
    fun onPlayClick()
    fun onFullScreenClick()
    fun onSeekTo(position: Int)
    fun onQualityClick() {}
    fun onTimesClick() {}
    fun onDanmuClick(show: Boolean) {}
    fun onProgramClick(program: com.fenralia.app.controller.live.IProgram) {}
}
