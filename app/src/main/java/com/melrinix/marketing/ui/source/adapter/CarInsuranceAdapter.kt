/*
 * Lists CarInsurance entries, one row each, with the company name and two prices. The adapter
 * starts with no list, so rows appear only once data is set on it later.
 */
package com.melrinix.marketing.ui.source.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.model.CarInsurance

class CarInsuranceAdapter : BaseQuickAdapter<CarInsurance, BaseViewHolder>(R.layout.item_car_insurance) {

	override fun convert(holder: BaseViewHolder, item: CarInsurance) {
		holder.setText(R.id.tv_name, item.data_company_name)
		// Each price is printed as it comes, with the unit 元 appended by the string template.
		holder.setText(R.id.tv_price_primary, "${item.data_three_big_pieces_price}元")
		holder.setText(R.id.tv_price_whole, "${item.data_whole_car_price}元")
	}
}
