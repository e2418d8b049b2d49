/*
 * Binds JzbBank items to item_jzb_bank rows, writing only each bank's data_name into tv_name; the
 * id and letter are not shown.
 */
package com.melrinix.marketing.ui.jzb.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class JzbBankAdapter : BaseQuickAdapter<JzbBank, BaseViewHolder>(R.layout.item_jzb_bank){

    override fun convert(holder: BaseViewHolder, item: JzbBank) {
        holder.setText(R.id.tv_name, item.data_name)
    }
}
