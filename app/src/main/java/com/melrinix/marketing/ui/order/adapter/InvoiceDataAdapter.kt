/*
 * Binds each InvoiceData row, showing fphm in the title view and kprqChina in tv_no, each after a
 * fixed label. The url field is not shown.
 */
package com.melrinix.marketing.ui.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class InvoiceDataAdapter :
    BaseQuickAdapter<InvoiceData, BaseViewHolder>(R.layout.item_invoice_data) {

    override fun convert(holder: BaseViewHolder, item: InvoiceData) {
        holder.setText(com.car.txlive.R.id.tv_title, "发票号码：${item.fphm}")
        holder.setText(R.id.tv_no, "开票日期：${item.kprqChina}")
    }
}
