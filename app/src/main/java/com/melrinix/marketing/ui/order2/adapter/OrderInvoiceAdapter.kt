/*
 * Binds each OrderInvoice to an invoice row: the title is the goods name followed by 发票, and
 * data_status picks both the status text and whether the iv_click image shows. Status 0 and 2 show
 * the image, while 20, -1 and any other value hide it.
 */
package com.melrinix.marketing.ui.order2.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible

/**
 * 订单发票
 */
class OrderInvoiceAdapter : BaseQuickAdapter<OrderInvoice, BaseViewHolder>(
        R.layout.item_order_invoice
) {

    override fun convert(holder: BaseViewHolder, item: OrderInvoice) {
        holder.setText(R.id.tv_title, "${item.data_goods_name}发票")
        val mTvStatus = holder.getView<TextView>(R.id.tv_status)
        val mIvClick = holder.getView<ImageView>(R.id.iv_click)
        when (item.data_status) {
            0 -> {
                // The text is cleared because rows are recycled, so a reused row could otherwise
                // keep an earlier row's status.
                mTvStatus.text = null
                mIvClick.setViewVisible()
            }
            20 -> {
                mTvStatus.text = "开票中"
                mIvClick.setViewGone()
            }
            2 -> {
                mTvStatus.text = "开票完成"
                mIvClick.setViewVisible()
            }
            -1 -> {
                mTvStatus.text = "不可开票"
                mIvClick.setViewGone()
            }
            else -> {
                mTvStatus.text = null
                mIvClick.setViewGone()
            }
        }
    }

}
