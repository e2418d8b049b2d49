/*
 * Binds Bill records into list rows. A when on the bill's type picks the title text, icon and
 * price text and colour. Withdrawals, recharges and received gifts show realRmb. Gifts sent show
 * rmb instead. The created time is written for every row after the branch.
 */
package com.melrinix.marketing.ui.live.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.mx.draberex.ext.color

class BillAdapter : BaseQuickAdapter<Bill, BaseViewHolder>(R.layout.item_bill) {
    override fun convert(holder: BaseViewHolder, item: Bill) {
        // A null or unrecognised type falls through to the else branch.
        when (item.type) {
            "WITHDRAW" -> {
                // The title embeds the Chinese status text. A null status is inserted as the text
                // null by Kotlin string templates.
                holder.setText(R.id.tv_title, "钱包提现（${item.tradeOrderStatusCn}）")
                holder.setImageResource(R.id.ic_icon, R.drawable.ic_bill_wallet)
                // Withdrawals and recharges show realRmb with no sign, in white.
                holder.setText(R.id.tv_price, "￥" + item.realRmb)
                holder.setTextColor(R.id.tv_price, Color.WHITE)

            }
            "RECHARGE" -> {
                holder.setText(R.id.tv_title, "钱包充值 " + item.coins + "金币")
                holder.setImageResource(R.id.ic_icon, R.drawable.ic_bill_wallet)
                holder.setText(R.id.tv_price, "￥" + item.realRmb)
                holder.setTextColor(R.id.tv_price, Color.WHITE)
            }
            "GET_GIFT" -> {
                // Received gifts are shown as income: realRmb of "88" renders as "+￥88" in red.
                holder.setText(R.id.tv_title, "收到礼物：" + item.giftName)
                holder.setImageResource(R.id.ic_icon, R.drawable.ic_bill_live)
                holder.setText(R.id.tv_price, "+￥" + item.realRmb)
                holder.setTextColor(R.id.tv_price,  color("#FF4141"))
            }
            "GIVE_GIFT" -> {
                holder.setText(R.id.tv_title, "送出礼物：" + item.giftName)
                holder.setImageResource(R.id.ic_icon, R.drawable.ic_bill_live)
                // Sent gifts use rmb rather than realRmb, prefixed with a minus sign.
                holder.setText(R.id.tv_price, "-￥" + item.rmb)
                holder.setTextColor(R.id.tv_price, Color.WHITE)
            }
            else -> {
                // Unknown types get an empty title and the wallet icon; the price view is left
                // untouched.
                holder.setText(R.id.tv_title, "")
                holder.setImageResource(R.id.ic_icon, R.drawable.ic_bill_wallet)
            }
        }

        holder.setText(R.id.tv_time, item.createdTime)

    }
}
