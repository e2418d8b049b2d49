/*
 * Binds each OrderInfoItem to an item_order_info row, setting title, value and value color anew on
 * every bind so recycled rows show only the current item.
 */
package com.melrinix.marketing.ui.order2.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class OrderInfoAdapter : BaseQuickAdapter<OrderInfoItem, BaseViewHolder>(
    R.layout.item_order_info
) {
    override fun convert(holder: BaseViewHolder, item: OrderInfoItem) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_value, item.value)
        holder.setTextColor(R.id.tv_value, item.txColor)
    }
}
