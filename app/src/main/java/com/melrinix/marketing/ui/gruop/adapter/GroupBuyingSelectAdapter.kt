/*
 * Lists PublishModel entries to choose a car for a new group buy. Each row shows the nested car's
 * cover, name, source region, colors and formatted price. Tapping the row's button opens
 * group-buying creation for that item's id. Tapping elsewhere on the row opens the source detail
 * screen.
 */
package com.melrinix.marketing.ui.gruop.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.gruop.CreateGroupBuyingActivity
import com.melrinix.marketing.ui.publish.PublishModel
import com.melrinix.marketing.ui.source.SourceDetailActivity
import com.melrinix.marketing.utils.showCarPrice

class GroupBuyingSelectAdapter :
    BaseQuickAdapter<PublishModel, BaseViewHolder>(R.layout.item_group_buying_select) {

    init {
        // Child clicks reach the listener only for registered ids, so the button must be
        // registered before its listener can react.
        addChildClickViewIds(R.id.btn_group)
        setOnItemChildClickListener { _, _, position ->
            val item = getItem(position)
            CreateGroupBuyingActivity.start(context, item.id)
        }
        setOnItemClickListener { _, _, position ->
            val item = getItem(position)
            SourceDetailActivity.start(context, item.id, 3)
        }
    }

    override fun convert(holder: BaseViewHolder, item: PublishModel) {
        // Every displayed field is read from this nested car, not from the PublishModel itself.
        val car = item.car
        // The same small placeholder covers loading and failure, so a missing or broken URL still
        // fills the cover slot.
        Glide.with(context)
            .load(car.data_cover_image_url)
            .error(R.drawable.img_placeholder_small)
            .placeholder(R.drawable.img_placeholder_small)
            .into(holder.getView<ImageView>(com.example.parallel_import_car.R.id.iv_cover))
        holder.setText(
            com.car.txlive.R.id.tv_name,
            "${car.data_brand_name} ${car.data_series_name} ${car.data_model_name}"
        )
        holder.setText(
            com.car.txlive.R.id.tv_spec,
            car.data_source_region
        )
        holder.setText(
            com.car.txlive.R.id.tv_color,
            "${car.data_external_color}/${car.data_interior_color}"
        )
        holder.getView<TextView>(com.car.txlive.R.id.tv_price).showCarPrice(
            car.data_price,
            car.data_price_prefix,
            car.data_price_postfix
        )
    }
}
