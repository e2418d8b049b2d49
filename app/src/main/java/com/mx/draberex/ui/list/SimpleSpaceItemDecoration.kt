/*
 * Sets offsets only and draws nothing. Before-space goes only to position 0 and after-space to
 * every item except the last, so neighbours are one space apart.
 */
package com.mx.draberex.ui.list

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表项间距：项与项之间留 [space]，[showHeader]/[showFooter] 决定首项前、末项后是否也留
 *
 * @param orientation RecyclerView.VERTICAL puts the space above/below items, HORIZONTAL
 * left/right
 */
class SimpleSpaceItemDecoration(
    context: Context,
    private val orientation: Int,
    private val space: Int,
    private val showHeader: Boolean,
    private val showFooter: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views without an adapter position get no offset.
        if (position == RecyclerView.NO_POSITION) return
        val before = if (position == 0 && showHeader) space else 0
        // Example: 3 items with showHeader and showFooter false get after-spaces of space, space
        // and 0, and no before-space.
        val after = if (position < state.itemCount - 1 || showFooter) space else 0
        if (orientation == RecyclerView.VERTICAL) {
            outRect.top = before
            outRect.bottom = after
        } else {
            outRect.left = before
            outRect.right = after
        }
    }
}
