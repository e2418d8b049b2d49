/*
 * Binds each LiveSaleCar to an item_live_sale_car row. Text fields are filled straight from the
 * item, and the cover is loaded through Glide, which shows a placeholder while loading and on
 * error.
 */
package com.melrinix.marketing.ui.live.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class LiveSaleCarAdapter : BaseQuickAdapter<LiveSaleCar, BaseViewHolder>(R.layout.item_live_sale_car) {
    override fun convert(holder: BaseViewHolder, item: LiveSaleCar) {
        // Joins brand, series and model with single spaces, so an empty part leaves a doubled
        // space or a space at the edge.
        holder.setText(com.car.txlive.R.id.tv_name,"${item.brandName} ${item.seriesName} ${item.modelName}")
        holder.setText(com.car.txlive.R.id.tv_spec, item.sourceRegion)
        holder.setText(R.id.tv_outer_color, item.externalColor)
        holder.setText(R.id.tv_inner_color, item.interiorColor)
        holder.setText(com.car.txlive.R.id.tv_price, item.price)
        Glide.with(context)
            .load(item.coverImageUrl)
            .error(R.drawable.img_placeholder_small)
            .placeholder(R.drawable.img_placeholder_small)
            .into(holder.getView<ImageView>(com.example.parallel_import_car.R.id.iv_cover))
    }
}
