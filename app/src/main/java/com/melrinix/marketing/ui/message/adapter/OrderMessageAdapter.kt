/*
 * Fills each item_order_message row from an OrderMessage in BaseQuickAdapter's convert callback.
 * Glide loads the cover image, and the status, time, car name, amount and price views get the
 * item's fields.
 */
package com.melrinix.marketing.ui.message.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.utils.showCarPrice

class OrderMessageAdapter : BaseQuickAdapter<OrderMessage, BaseViewHolder>(R.layout.item_order_message) {


    override fun convert(holder: BaseViewHolder, item: OrderMessage) {
        val ivCover: ImageView = holder.getView(R.id.iv_cover)
        val tvPrice: TextView = holder.getView(R.id.tv_price)
        // The small placeholder shows while the cover loads, and it stays in place if the load
        // fails.
        Glide.with(context)
            .load(item.data_cover_image_url)
            .error(R.drawable.img_placeholder_small)
            .placeholder(R.drawable.img_placeholder_small)
            .into(ivCover)
        holder.setText(R.id.tv_status, item.data_content)
        holder.setText(R.id.tv_time, item.data_created_time)
        holder.setText(R.id.tv_car, item.data_brand_name + " " + item.data_series_name + " " + item.data_model_name)
        // The amount is prefixed with "x", so an amount of "2" displays as "x2".
        holder.setText(R.id.tv_num, "x" + item.data_car_amount)
        tvPrice.showCarPrice(item.data_price, item.data_price_prefix, item.data_price_postfix)
    }
}
