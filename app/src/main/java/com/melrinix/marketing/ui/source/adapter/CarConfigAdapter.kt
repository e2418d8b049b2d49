/*
 * Shows each CarConfigInfo as one row, with its title and content in two text views.
 */
package com.melrinix.marketing.ui.source.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

/**
 * toMutableList copies the given list, so later changes to the caller's list do not reach the
 * rows.
 */
class CarConfigAdapter(list: List<CarConfigInfo>) : BaseQuickAdapter<CarConfigInfo, BaseViewHolder>(R.layout.item_car_detail_config, list.toMutableList()) {

	override fun convert(holder: BaseViewHolder, item: CarConfigInfo) {
		holder.setText(R.id.tv_title, item.title)
		holder.setText(R.id.tv_content, item.content)
	}

}
