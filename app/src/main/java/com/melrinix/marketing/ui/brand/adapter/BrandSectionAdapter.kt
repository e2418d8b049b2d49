/*
 * Binds SelectBrand entries into a sectioned list: header rows show an entry's first letter, and
 * ordinary rows show its name and icon. The base section adapter picks the header or item layout
 * for each entry.
 */
package com.melrinix.marketing.ui.brand.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.brand.SelectBrand

class BrandSectionAdapter : BaseSectionQuickAdapter<SelectBrand, BaseViewHolder>(R.layout.item_section_brand, R.layout.item_brand_simple) {

    override fun convert(holder: BaseViewHolder, item: SelectBrand) {
        holder.setText(R.id.tv_name, item.name)
        // The same placeholder is used while loading and on failure, so a missing or broken icon
        // address still fills the slot.
        Glide.with(context)
                .load(item.icon)
                .placeholder(R.drawable.img_placeholder_small)
                .error(R.drawable.img_placeholder_small)
                .into(holder.getView<ImageView>(R.id.iv_icon))

    }

    override fun convertHeader(helper: BaseViewHolder, item: SelectBrand) {
        helper.setText(R.id.tv_header_title, item.firstLetter)
    }

}
