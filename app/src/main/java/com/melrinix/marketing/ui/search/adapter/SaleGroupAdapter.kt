/*
 * Binds SaleGroup items into item_sale_group rows. The full bind fills in the cover image, name,
 * price, rule, join count and countdown section. The payload bind runs when an item is refreshed
 * with a payload, and rewrites only the status label, the three time fields and their visibility,
 * so a countdown tick does not reload the image. Both paths map status to the same labels and hide
 * the countdown when status is 2.
 */
package com.melrinix.marketing.ui.search.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.utils.showCarPrice

class SaleGroupAdapter : BaseQuickAdapter<SaleGroup, BaseViewHolder>(R.layout.item_sale_group) {
    init {
        // Registering btn_detail lets the hosting screen's child-click listener receive taps on
        // it; the ids here come from several R classes.
        addChildClickViewIds(com.example.parallel_import_car.R.id.btn_detail)
    }

    override fun convert(holder: BaseViewHolder, item: SaleGroup) {
        holder.setText(R.id.tv_join_num, "${item.data_join_group_count}人参团")
        // The small placeholder shows while the image loads and stays if the load fails.
        Glide.with(context).load(item.data_cover_image_url).error(R.drawable.img_placeholder_small).placeholder(R.drawable.img_placeholder_small).into(holder.getView<ImageView>(com.example.parallel_import_car.R.id.iv_cover))
        holder.setText(com.car.txlive.R.id.tv_name, item.data_model_name)
        holder.getView<TextView>(com.car.txlive.R.id.tv_price).showCarPrice(item.data_price)
        holder.setText(R.id.tv_rule, item.data_rule)
        // Only 0 and 2 have their own labels; 1 and any other value fall to the "registration
        // closes in" label.
        val status = when (item.status) {
            0 -> {
                "距报名开始"
            }
            2 -> {
                "团购结束"
            }
            else -> {
                "距报名截止"
            }
        }
        holder.setText(com.example.parallel_import_car.R.id.tv_status, status)
        holder.setText(R.id.tv_hour, item.hour)
        holder.setText(R.id.tv_minute, item.minute)
        holder.setText(R.id.tv_second, item.second)
        // Status 2 hides the hour, minute and second texts and both separators; any other status
        // shows them again, which a recycled row needs.
        val gone = item.status == 2
        holder.setGone(R.id.tv_hour, gone)
        holder.setGone(R.id.tv_minute, gone)
        holder.setGone(R.id.tv_second, gone)
        holder.setGone(R.id.point1, gone)
        holder.setGone(R.id.point2, gone)
    }

    override fun convert(holder: BaseViewHolder, item: SaleGroup, payloads: List<Any>) {
        // An empty payload list goes to super; the branch below handles only payload refreshes.
        if (payloads.isEmpty()) {
            super.convert(holder, item, payloads)
        } else {
            // This mapping repeats the one in the two-argument convert, so change both together.
            val status = when (item.status) {
                0 -> "距报名开始"
                2 -> "团购结束"
                else -> "距报名截止"
            }
            holder.setText(com.example.parallel_import_car.R.id.tv_status, status)
            holder.setText(R.id.tv_hour, item.hour)
            holder.setText(R.id.tv_minute, item.minute)
            holder.setText(R.id.tv_second, item.second)
            val gone = item.status == 2
            holder.setGone(R.id.tv_hour, gone)
            holder.setGone(R.id.tv_minute, gone)
            holder.setGone(R.id.tv_second, gone)
            holder.setGone(R.id.point1, gone)
            holder.setGone(R.id.point2, gone)
        }
    }
}
