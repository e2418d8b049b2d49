/*
 * Binds recharge options exactly as RechargeAdapter does, coin text and rmb plus a yuan suffix,
 * but uses the dialog row layout.
 */
package com.melrinix.marketing.ui.live.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class RechargeDialogAdapter :
    BaseQuickAdapter<RechargeBean, BaseViewHolder>(R.layout.item_recharge_dialog) {
    override fun convert(holder: BaseViewHolder, item: RechargeBean) {
        holder.setText(R.id.tv_coin, item.coins)
        holder.setText(R.id.tv_price, item.rmb + "元")
    }
}
