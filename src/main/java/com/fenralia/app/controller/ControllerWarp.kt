/*
 * Holds one bottom playback controller view inside a container and forwards every controller call
 * to it. Callers can switch between micro-live, live and on-demand controls while keeping one
 * reference. The controller is built and added on construction and is replaced by
 * setControllerType, which removes the old view first. Program-list calls reach it only when the
 * current controller implements that interface; otherwise they are dropped.
 */
package com.fenralia.app.controller

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.fenralia.app.controller.live.IProgram
import com.fenralia.app.controller.live.IProgramList
import com.fenralia.app.controller.live.NewLiveControlView
import com.fenralia.app.controller.microlive.MicroLiveControlView

class ControllerWarp : IBottomController, IProgramList {

    val context:Context
    val viewGroup:ViewGroup
    override val listener:IControllerListener

    /**
     * Null only until addController runs in the constructor, and every concrete controller is also
     * cast to View.
     */
    var controller:IBottomController?

    var type:Int

    var isFromXml = false

    constructor(context: Context, viewGroup: ViewGroup, listener: IControllerListener, type:Int) {
        this.context = context
        this.viewGroup = viewGroup
        this.listener = listener
        this.type = type
        controller = null

        this.addController(type)
    }

    /**
     * Type 1 builds the micro-live view and 2 the live view. Any other value, including
     * TYPE_NORMAL, builds the on-demand view.
     */
    private fun addController(type:Int) {
        when(type) {
            TYPE_MICRO_LIVE -> {
                controller = MicroLiveControlView(context, this.listener)
            }
            TYPE_LIVE -> {
                controller = NewLiveControlView(context, this.listener)
            }
            else -> {
                controller = NewVodControlView(context, this.listener)
            }
        }
        this.viewGroup.addView(controller as View, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The container and controller are shown one second later. The lambda reads the controller
        // property when it runs, so after a quick type switch it shows the newer controller.
        this.viewGroup.postDelayed({
            (controller as View).visibility = View.VISIBLE
            this.viewGroup.visibility = View.VISIBLE
        }, 1000)
    }

    fun setControllerType(type:Int) {
        // Removing the old view first keeps a single controller in the container, since
        // addController only adds.
        this.viewGroup.removeView(this.controller as View)
        this.addController(type)
    }

    fun setControllerType(type:Int, isFromXml: Boolean) {
        // Only stores the flag; the new controller is built the same way as in the one-argument
        // overload.
        this.isFromXml = isFromXml
        this.viewGroup.removeView(this.controller as View)
        this.addController(type)
    }

    override fun onScreenModChange(fullScreen: Boolean) {
        this.controller?.onScreenModChange(fullScreen)
    }

    override fun onPlayerStateChange(isPlaying: Boolean) {
        this.controller?.onPlayerStateChange(isPlaying)
    }

    override fun onUpdateVideoTimes(position: Int, duration: Int) {
        this.controller?.onUpdateVideoTimes(position, duration)
    }

    override fun setQualityTitle(quality: String) {
        this.controller?.setQualityTitle(quality)
    }

    override fun setTimesTitle(times: String) {
        this.controller?.setTimesTitle(times)
    }

    override fun getSeekBar(): SeekBar? {
        return this.controller?.getSeekBar()
    }

    override fun changFullScreenButtonVisibility(visibility: Int) {
        this.controller?.changFullScreenButtonVisibility(visibility)
    }

    override fun setMircoPlayerTime(time: Long, limit: Int) {
        this.controller?.setMircoPlayerTime(time, limit)
    }

    /**
     * A safe cast, so controllers that do not implement IProgramList never receive the list.
     */
    override fun setProgramList(programs: MutableList<IProgram>) {
        (this.controller as? IProgramList)?.setProgramList(programs)
    }

    override fun setProgramComponentLookBack(startFormat: String?) {
        (this.controller as? IProgramList)?.setProgramComponentLookBack(startFormat)
    }

    override fun onLookBackResult(success: Boolean) {
        (this.controller as? IProgramList)?.onLookBackResult(success)
    }

    override fun setLiveProgressBarTimeLimit(hour: Int) {
        this.controller?.setLiveProgressBarTimeLimit(hour)
    }

    override fun setDanmuVisiable() {
        this.controller?.setDanmuVisiable()
    }

    override fun setFirstDanmuVisiable(isShow: Boolean) {
        this.controller?.setFirstDanmuVisiable(isShow)
    }

    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_MICRO_LIVE = 1
        const val TYPE_LIVE = 2

    }
}
