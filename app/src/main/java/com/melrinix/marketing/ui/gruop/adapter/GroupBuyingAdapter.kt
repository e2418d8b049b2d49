/*
 * Binds group-buying listings into item_group_buying rows. Title and description come from brand,
 * series, model, region and colors. Whether the item carries a companion decides how the action
 * button, price and price tip are shown. With a companion, its date status picks the button's
 * label and background, and its prepared price string is used. Without one, the button and tip are
 * hidden and the price is formatted from the raw price, prefix and postfix.
 */
package com.melrinix.marketing.ui.gruop.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.gruop.GroupBuyingStatus
import com.melrinix.marketing.utils.showCarPrice
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible

class GroupBuyingAdapter :
    BaseQuickAdapter<GroupBuying, BaseViewHolder>(R.layout.item_group_buying) {
    override fun convert(holder: BaseViewHolder, item: GroupBuying) {
        // A null guide price and an empty one both count as absent. The text is cleared and the
        // view hidden, so a recycled row never keeps an earlier item's guide price.
        val hasGuidePrice = !item.data_guide_price.isNullOrEmpty()
        holder.setText(
            com.car.txlive.R.id.tv_guide,
            if (hasGuidePrice) "指导价：${item.data_guide_price}" else ""
        )
        holder.setVisible(com.car.txlive.R.id.tv_guide, hasGuidePrice)
        holder.setText(R.id.tv_car_title, "${item.data_brand_name} ${item.data_series_name} ${item.data_model_name}")
        holder.setText(R.id.tv_car_desc, "${item.data_source_region} ${item.data_external_color}/${item.data_interior_color}")
        // Only the exact string "0" leaves the text empty. Any other value, even an empty string,
        // is placed inside the sign-up phrase.
        holder.setText(R.id.tv_user_num, if (item.data_join_group_count != "0") "已有${item.data_join_group_count}人报名" else "")
        val btnGroup = holder.getView<TextView>(R.id.btn_group)
        val tvPrice = holder.getView<TextView>(com.car.txlive.R.id.tv_price)
        val tvTip = holder.getView<TextView>(R.id.tv_price_tip)
        val companion = item.companion
        if (companion != null) {
            // The button is made visible up front so each status branch only sets text and
            // background. The else branch hides it again.
            btnGroup.setViewVisible()
            when (companion.dateStatus) {
                GroupBuyingStatus.STARTING -> {
                    btnGroup.text = GroupBuyingStatus.STARTING.title
                    btnGroup.setBackgroundResource(R.drawable.btn_group_buying_starting)
                }
                GroupBuyingStatus.PREPARE -> {
                    btnGroup.text = GroupBuyingStatus.PREPARE.title
                    btnGroup.setBackgroundResource(R.drawable.btn_group_buying_prepare)
                }
                GroupBuyingStatus.ENDING -> {
                    btnGroup.text = GroupBuyingStatus.ENDING.title
                    btnGroup.setBackgroundResource(R.drawable.btn_group_buying_ending)
                }
                else -> {
                    btnGroup.setViewGone()
                }
            }
            tvPrice.text = companion.showPrice
            // The tip shows only when the companion hides the price. Setting it here also restores
            // a tip that the null branch hid on a reused row.
            holder.setGone(R.id.tv_price_tip, !companion.hidePrice)
        } else {
            btnGroup.setViewGone()
            tvTip.setViewGone()
            tvPrice.showCarPrice(
                item.data_price,
                item.data_price_prefix,
                item.data_price_postfix
            )
        }
    }
}
