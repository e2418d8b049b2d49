/*
 * getItemOffsets reserves the room and onDraw paints into it, both through hasDivider, so space
 * and lines always match; with no drawable, neither does anything.
 */
package com.mx.draberex.ui.list

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表分割线，[showLast]为false时最后一项后不画
 *
 * @param orientation RecyclerView.VERTICAL draws horizontal lines below items, HORIZONTAL draws
 * vertical lines after them
 */
class SimpleDividerItemDecoration(
    context: Context,
    private val orientation: Int,
    private val showLast: Boolean
) : RecyclerView.ItemDecoration() {

    /**
     * Starts as the theme's listDivider, which can be missing and leave this null; the TypedArray
     * is recycled once the drawable is read.
     */
    private var divider: Drawable? = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider)).run {
        val d = getDrawable(0)
        recycle()
        d
    }

    fun setDrawable(drawable: Drawable) {
        divider = drawable
    }

    private fun hasDivider(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        // Uses the adapter's count: with 5 items and showLast false, positions 0 to 3 get a
        // divider and 4 does not.
        return position != RecyclerView.NO_POSITION &&
                (showLast || position < (parent.adapter?.itemCount ?: 0) - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        if (!hasDivider(view, parent)) return
        if (orientation == RecyclerView.VERTICAL) outRect.bottom = d.intrinsicHeight else outRect.right = d.intrinsicWidth
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(child, parent)) continue
            if (orientation == RecyclerView.VERTICAL) {
                // translationY is added so the line follows an item while it is animated; the line
                // spans the list's width inside its paddings.
                val top = child.bottom + child.translationY.toInt()
                d.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + d.intrinsicHeight)
            } else {
                // Horizontal lists mirror this: the line sits after the item's right edge, inside
                // the top and bottom paddings.
                val left = child.right + child.translationX.toInt()
                d.setBounds(left, parent.paddingTop, left + d.intrinsicWidth, parent.height - parent.paddingBottom)
            }
            d.draw(c)
        }
    }
}
