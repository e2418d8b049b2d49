/*
 * Only grids laid out by GridLayoutManager get offsets; any other layout manager leaves every item
 * untouched.
 */
package com.mx.draberex.ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格间距：左右边距 [leftEdge]/[rightEdge]，列间距 [horizontalSpacing]，首行上边距 [topEdge]，
 * 行间距 [verticalSpacing]。The first [headerCount] and last [footerCount] items, and any item
 * spanning the whole row (e.g. an adapter header or footer), get no spacing.
 */
class GridSpacingDecoration(
    private val headerCount: Int,
    private val footerCount: Int,
    private val leftEdge: Int,
    private val rightEdge: Int,
    private val horizontalSpacing: Int,
    private val topEdge: Int,
    private val verticalSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val manager = parent.layoutManager as? GridLayoutManager ?: return
        val position = parent.getChildAdapterPosition(view)
        // Footers are counted back from state.itemCount; a view with no adapter position, such as
        // one being removed, is skipped.
        if (position == RecyclerView.NO_POSITION || position < headerCount || position >= state.itemCount - footerCount) return
        val spanCount = manager.spanCount
        val lp = view.layoutParams as GridLayoutManager.LayoutParams
        if (lp.spanSize == spanCount) return
        // Every column gets the same share of edges plus gaps, so all columns stay equally wide:
        // left(i) = leftEdge + i * (horizontalSpacing - share), right(i) = share - left(i).
        val share = (leftEdge + rightEdge + horizontalSpacing * (spanCount - 1)) / spanCount
        // Example: spanCount 3, no edges and horizontalSpacing 12 give a share of 8, so the
        // columns get left/right 0/8, 4/4 and 8/0, leaving 12 between neighbours.
        outRect.left = leftEdge + lp.spanIndex * (horizontalSpacing - share)
        outRect.right = share - outRect.left
        val lookup = manager.spanSizeLookup
        // Rows are compared by span group, so every item in the row of the first item after the
        // headers gets topEdge, and later rows get verticalSpacing.
        val firstRow = lookup.getSpanGroupIndex(position, spanCount) == lookup.getSpanGroupIndex(headerCount, spanCount)
        outRect.top = if (firstRow) topEdge else verticalSpacing
    }
}
