/*
 * Binds each CompanyActiveModel into a row with the dealer name, address, an optional shop-type
 * label and a cover image loaded by Glide.
 */
package com.melrinix.marketing.ui.active.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible

class CompanyActiveAdapter : BaseQuickAdapter<CompanyActiveModel, BaseViewHolder>(R.layout.item_company_active) {
    override fun convert(holder: BaseViewHolder, item: CompanyActiveModel) {
        holder.setText(R.id.tv_name, item.data_dealer_name)
        val tvLabel = holder.getView<TextView>(R.id.tv_label)
        // An empty shop type hides the label completely instead of showing a blank one. Both
        // branches set visibility because holders are recycled between rows.
        if (item.data_shop_type.length > 0) {
            tvLabel.text = item.data_shop_type
            tvLabel.setViewVisible()
        } else {
            tvLabel.setViewGone()
        }
        holder.setText(R.id.tv_address, item.data_dealer_address)
        // The same square placeholder appears while the image loads and stays if loading fails.
        Glide.with(context).load(item.data_activity_company_image_url)
            .error(R.drawable.img_placeholder_square)
            .placeholder(R.drawable.img_placeholder_square).into(holder.getView<ImageView>(R.id.iv_cover))
    }
}
