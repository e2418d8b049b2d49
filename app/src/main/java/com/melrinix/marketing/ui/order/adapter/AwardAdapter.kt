/*
 * Shows a fixed set of six prices as a single-choice list, highlighting the chosen row and passing
 * each tapped price to selectListener. Callers can clear the choice with setNoSelect and read the
 * current price back with getSelectPrice.
 */
package com.melrinix.marketing.ui.order.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melrinix.marketing.R
import com.mx.draberex.ext.color

class AwardAdapter(
    val selectListener: (price: String) -> Unit
) : RecyclerView.Adapter<AwardAdapter.AwardViewHolder>() {
    /**
     * Prices are kept as digit strings; the same string is shown after the currency sign and
     * handed to selectListener.
     */
    private val datas = listOf("5", "20", "50", "80", "100", "200")
    /**
     * Starts at 0, so the first price ("5") counts as selected before any tap; NO_SELECT (-1)
     * means nothing is chosen.
     */
    private var currentSelectPosition = 0

    /**
     * Redraws every row so that no row keeps the checked background.
     */
    fun setNoSelect(){
        currentSelectPosition = NO_SELECT
        notifyDataSetChanged()
    }

    /**
     * After setNoSelect this returns an empty string until the next tap.
     */
    fun getSelectPrice(): String {
        return if(currentSelectPosition == NO_SELECT) "" else datas[currentSelectPosition]
    }

    companion object {
        const val NO_SELECT = -1
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): AwardViewHolder = AwardViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_dialog_award, parent, false)
    )

    override fun getItemCount(): Int = datas.size

    override fun onBindViewHolder(holder: AwardViewHolder, position: Int) {
        holder.tvPrice.text = "￥${datas[position]}"
        // Both branches set the background and both text colors, because a recycled holder may
        // still show the other state.
        if (position == currentSelectPosition) {
            holder.bgView.setBackgroundResource(R.drawable.bg_award_item_checked)
            holder.tvTitle.setTextColor(color(R.color.white))
            holder.tvPrice.setTextColor(color(R.color.white))
        } else {
            holder.bgView.setBackgroundResource(R.drawable.bg_award_item)
            holder.tvTitle.setTextColor(color(R.color.colorPrimary))
            holder.tvPrice.setTextColor(color(R.color.colorPrimary))
        }

        // The click listener keeps the position it was bound with. After a change, the full redraw
        // rebinds every row with fresh listeners. Re-tapping the selected row skips the redraw,
        // but the selection is then never NO_SELECT, so selectListener fires on every tap.
        holder.itemView.setOnClickListener {
            if (currentSelectPosition != position) {
                currentSelectPosition = position
                notifyDataSetChanged()
            }

            if (currentSelectPosition != NO_SELECT) {
                selectListener.invoke(datas[position])
            }
        }
    }

    class AwardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bgView: View = itemView.findViewById(R.id.bg_view)
        val tvTitle: TextView = itemView.findViewById(com.car.txlive.R.id.tv_title)
        val tvPrice: TextView = itemView.findViewById(com.car.txlive.R.id.tv_price)
    }
}
