/*
 * Section adapter with two layouts: header rows show data_port_space and ordinary rows show
 * data_dealer_name, and the library picks convertHeader or convert for each item.
 */
package com.melrinix.marketing.ui.camera.adapter

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

/**
 * 实时内景的商家列表：分组头显示展位区域，其下是该区域的商家。
 */
class InnerCameraAdapter : BaseSectionQuickAdapter<InnerCameraShop, BaseViewHolder>(
    R.layout.item_section_location_letter,
    R.layout.item_inner_camera_shop
) {

    override fun convertHeader(helper: BaseViewHolder, item: InnerCameraShop) {
        helper.setText(R.id.tv_header_title, item.data_port_space)
    }

    override fun convert(holder: BaseViewHolder, item: InnerCameraShop) {
        holder.setText(R.id.tv_name, item.data_dealer_name)
    }
}
