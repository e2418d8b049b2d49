package com.melrinix.marketing.ui.shop.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.culture.adapter.CultureBean

class ShopCultureAdapter : BaseQuickAdapter<CultureBean, CultureViewHolder>(R.layout.item_shop_culture) {
    /**
     * The image list is replaced on every bind, so a recycled holder never shows the previous
     * item's images.
     */
    override fun convert(holder: CultureViewHolder, item: CultureBean) {
        holder.setText(com.example.parallel_import_car.R.id.tv_content, item.data_content)
        holder.imgAdapter.setList(item.data_image_list)
        // A click on any image is reported as a click on the whole culture item
        holder.imgAdapter.setOnItemClickListener { _, _, _ ->
            getOnItemClickListener()?.onItemClick(this, holder.rv, holder.adapterPosition)
        }
    }
}
