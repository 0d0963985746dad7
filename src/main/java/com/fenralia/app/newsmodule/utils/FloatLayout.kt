/*
 * Makes this layout draggable: onInterceptTouchEvent and onTouchEvent both pass each event to
 * updateView, which keeps lastX, lastY and mIsDrag across a gesture. ACTION_DOWN records the touch
 * point, and ACTION_MOVE moves the view within a vertical band. ACTION_UP, after a drag, slides
 * the view to the nearer side edge and sets isLeft.
 */
package com.fenralia.app.newsmodule.utils

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenralia.app.newsmodule.R
import kotlin.math.sqrt

class FloatLayout : ConstraintLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    var isLeft:Boolean=false;

    /**
     * Reset on ACTION_DOWN and set once a move reaches 2 px.
     */
    private var mIsDrag = true

    private val screenWidth: Int = context.resources.displayMetrics.widthPixels
    private val screenHeight: Int = context.resources.displayMetrics.heightPixels


    private var lastX = 0
    private var lastY = 0

    override fun onTouchEvent(event: MotionEvent): Boolean {
        updateView(event)
        return if (mIsDrag) mIsDrag else super.onTouchEvent(event)
    }

    @SuppressLint("NewApi")
    private fun updateView(event: MotionEvent) {
        val x = event.x
        val y = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mIsDrag = false
                lastX = x.toInt()
                lastY = y.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                //更新view
                var dX = x - lastX //X轴移动距离
                var dY = y - lastY //Y轴移动距离
                Log.e("mmm--", "$dY,,$dX")

                // E.g. dX 1, dY 1 gives 1.41, which is no drag, while dX 3, dY 0 gives 3, which is
                // a drag. The view is moved below either way.
                if (!mIsDrag) {
                    //判定X或Y轴移动距离如果大于等于2   才是拖动
                    val sqrt = sqrt((dX * dX + dY * dY).toDouble())
                    mIsDrag = sqrt >= 2
                }
                // lastX is never updated here because the view itself shifts by dX. The finger's
                // view-relative point therefore returns to lastX, and the grab point stays under
                // the finger.
                val endX = (this@FloatLayout.x + dX)
                dY += this@FloatLayout.y

                val viewHeight = this.height
                // Clamps y between dimen15 and the screen height minus the view height minus
                // dimen70.
                val height = screenHeight -viewHeight-this.resources.getDimension(R.dimen.dimen70).toInt()
                if (dY < this.resources.getDimension(R.dimen.dimen15).toInt()) {
                    dY = this.resources.getDimension(R.dimen.dimen15)
                }else if(dY>height){
                    dY=height.toFloat();
                }

                this.x = endX
                this.y = dY
            }
            MotionEvent.ACTION_UP -> {


                if (mIsDrag) {
                    val halfWidth = screenWidth / 2;
                    // rawX is screen-relative, so on a 1080 px screen half is 540, and a release
                    // at exactly 540 goes left.
                    if (event.rawX <= halfWidth) {
                        isLeft=true
                        this.animate().setInterpolator(LinearInterpolator()).setDuration(300)
                                .x(0f).start()
                    } else {
                        isLeft=false
                        this.animate().setInterpolator(LinearInterpolator()).setDuration(300)
                                .x((screenWidth - this.width).toFloat()).start()
                    }
                }

            }
        }

    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        updateView(ev)
        // Intercepting only after a drag lets a tap that moves less than 2 px still reach child
        // views.
        return if (mIsDrag) mIsDrag else super.onInterceptTouchEvent(ev)
    }

}
