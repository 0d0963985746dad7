/*
 * Splits the gap between grid cells so that neighbouring cells end up exactly space pixels apart,
 * gives the outer left and right edges no inset, and puts space above every row but the first.
 */
package com.yoake.photo.manager.adapter.assistant

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Even gaps of [space] px between the cells of a [spanCount]-column grid. */
class SpaceItemDecoration(private val spanCount: Int, private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // With spanCount 3 and space 30, columns 0, 1 and 2 get left 0, 10, 20 and right 20, 10,
        // 0, so each inner gap adds up to 30.
        outRect.left = column * space / spanCount
        outRect.right = space - (column + 1) * space / spanCount
        if (position >= spanCount) outRect.top = space
    }
}
