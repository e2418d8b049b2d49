/*
 * Renders a sectioned brand list: header rows show a first letter, and other rows show a brand's
 * Chinese name and icon, each using its own layout.
 */
package com.melrinix.marketing.ui.source.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class BrandSectionAdapter : BaseSectionQuickAdapter<SourceBrand, BaseViewHolder>(
        R.layout.item_section_brand, R.layout.item_brand_simple) {
    override fun convertHeader(helper: BaseViewHolder, item: SourceBrand) {
        // The header row shows only the letter stored on the header item.
        helper.setText(R.id.tv_header_title, item.data_first_letter)
    }

    override fun convert(holder: BaseViewHolder, item: SourceBrand) {
        holder.setText(com.car.txlive.R.id.tv_name, item.data_name_cn)

        // The adapter's context is used for Glide; the square placeholder covers both loading and
        // failure.
        Glide.with(context)
                .load(item.data_image_url)
                .placeholder(R.drawable.img_placeholder_square)
                .error(R.drawable.img_placeholder_square)
                .into(holder.getView<ImageView>(R.id.iv_icon))
    }
}
