/*
 * Binds each HomeIcon to a row in the home's sideways-scrolling list: data_name fills the name
 * text, and Glide loads data_img_url into the icon, showing the small placeholder while loading
 * and also when the load fails.
 */
package com.melrinix.marketing.ui.home.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.home.HomeIcon

/**
 * Description: 首页左右滚动
 */
class HomeFuncItemAdapter: BaseQuickAdapter<HomeIcon, BaseViewHolder>(R.layout.item_func_items) {
    override fun convert(holder: BaseViewHolder, item: HomeIcon) {
        holder.setText(com.car.txlive.R.id.tv_name, item.data_name)
        //展示功能图标
        Glide.with(context)
            .load(item.data_img_url)
            .error(R.drawable.img_placeholder_small)
            .placeholder(R.drawable.img_placeholder_small)
            .into(holder.getView(R.id.iv_icon))
    }
}
