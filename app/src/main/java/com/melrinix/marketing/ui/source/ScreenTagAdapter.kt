/*
 * Shows one row per IScreenItem tag, followed by a single reset row at the end. Taps are reported
 * through two callback properties, and the adapter never changes its own list. A tap on a tag's
 * remove icon passes that item to removeItemListener, and a tap on the reset row calls
 * resetListener. The owner is therefore expected to update its state and call setData again.
 */
package com.melrinix.marketing.ui.source

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melrinix.marketing.R
import com.melrinix.marketing.ui.source.item.IScreenItem

class ScreenTagAdapter(val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing copy owned by the adapter; setData replaces its contents and does not keep a
     * reference to the caller's list.
     */
    private val list = mutableListOf<IScreenItem>()
    var removeItemListener: ((item: IScreenItem) -> Unit)? = null
    var resetListener: (() -> Unit)? = null

    fun setData(data: List<IScreenItem>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The position one past the last tag is the reset row: with 3 tags, positions 0 to 2 give
        // type 0 and position 3 gives type 1.
        if (position == list.size)
            return 1

        return 0

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val itemView =
                LayoutInflater.from(context)
                    .inflate(R.layout.item_screen_select_tag_item, parent, false)
            return ItemViewHolder(itemView)
        } else {
            val itemView =
                LayoutInflater.from(context)
                    .inflate(R.layout.item_screen_reset, parent, false)
            return ResetViewHolder(itemView)
        }

    }

    /**
     * An empty list shows nothing, not even the reset row; otherwise one extra slot is counted for
     * it, so 3 tags give 4.
     */
    override fun getItemCount() = if (list.isNullOrEmpty()) 0 else list.size + 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val item = list[position]
            holder.tv.text = item.showTag
            holder.btn.setOnClickListener {
                removeItemListener?.invoke(item)
            }
        } else if (holder is ResetViewHolder) {
            holder.itemView.setOnClickListener {
                resetListener?.invoke()
            }
        }
    }


    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv = view.findViewById<TextView>(R.id.tv_item)
        val btn = view.findViewById<ImageView>(R.id.btn_remove)
    }

    class ResetViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }
}
