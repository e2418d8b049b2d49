/*
 * Binds each OperatorMsg to an item_operator_msg row, with content as the title and createdTime as
 * the time.
 */
package com.melrinix.marketing.ui.operator.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.mx.draberex.ext.color

class OperatorMsgAdapter : BaseQuickAdapter<OperatorMsg, BaseViewHolder>(R.layout.item_operator_msg) {
    override fun convert(holder: BaseViewHolder, item: OperatorMsg) {
        holder.getView<TextView>(R.id.tv_title).apply {
            text = item.content
            // Only the exact string "0" counts as unread and gets the darker resource colour;
            // every other value is treated as read and drawn in the lighter literal colour.
            if (item.isRead == "0") {
                setTextColor(color(R.color.black_33))
            } else {
                setTextColor(color("#999999"))
            }
        }
        holder.setText(R.id.tv_time, item.createdTime)
    }
}
