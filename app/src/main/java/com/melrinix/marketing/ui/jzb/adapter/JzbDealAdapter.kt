/*
 * Binds each JzbDeal to an item_jzb_deal row showing its type, time, amount and an order-number
 * line.
 */
package com.melrinix.marketing.ui.jzb.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class JzbDealAdapter : BaseQuickAdapter<JzbDeal, BaseViewHolder>(R.layout.item_jzb_deal){
    override fun convert(holder: BaseViewHolder, item: JzbDeal) {
        holder.setText(R.id.tv_status, item.data_type)
        holder.setText(R.id.tv_time, item.data_created_time)
        holder.setText(R.id.tv_money, item.data_tran_amt)
        holder.setText(R.id.tv_order, "订单号:${item.data_payment_no}")
        // The order line is always filled, so with a null number it would read "null", but it is
        // hidden whenever the number is null or empty.
        holder.setGone(R.id.tv_order, item.data_payment_no.isNullOrEmpty())
    }

}
