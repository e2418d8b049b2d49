/*
 * Binds each Brand to a row: data_name_cn becomes the name text and Glide loads data_image_url_app
 * into the icon view. No placeholder or error image is set here.
 */
package com.melrinix.marketing.ui.home.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.model.Brand

/**
 * Description: 品牌列表
 */
class BrandHotItemAdapter: BaseQuickAdapter<Brand, BaseViewHolder>(R.layout.item_hot_brand_items) {
    override fun convert(holder: BaseViewHolder, item: Brand) {
        holder.setText(com.car.txlive.R.id.tv_name, item.data_name_cn)
        //展示品牌logo
        Glide.with(context).load(item.data_image_url_app).into(holder.getView(R.id.iv_icon))
    }

}
