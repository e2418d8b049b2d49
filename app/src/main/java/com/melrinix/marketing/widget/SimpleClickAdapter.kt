/*
 * Base adapter that keeps one optional item-click listener for subclasses to call.
 */
package com.melrinix.marketing.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 带条目点击回调的 RecyclerView.Adapter；子类在绑定时调用 mOnItemClickListener
 */
abstract class SimpleClickAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    fun interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    @JvmField
    protected var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mOnItemClickListener = listener
    }
}
