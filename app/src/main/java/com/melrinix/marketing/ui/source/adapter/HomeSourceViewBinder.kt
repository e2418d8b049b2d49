/*
 * Binds a SimpleCar into the item_source_home layout within a multi-type list. The fields are
 * filled by BaseCarViewHolder's bindSimpleCar, and tapping a row opens SourceDetailActivity for
 * that car.
 */
package com.melrinix.marketing.ui.source.adapter

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.binder.BaseItemBinder
import com.chad.library.adapter.base.util.getItemView
import com.melrinix.marketing.R
import com.melrinix.marketing.model.SimpleCar
import com.melrinix.marketing.ui.source.SourceDetailActivity

class HomeSourceViewBinder : BaseItemBinder<SimpleCar, BaseCarViewHolder>() {

	override fun convert(holder: BaseCarViewHolder, data: SimpleCar) {
		holder.bindSimpleCar(data)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseCarViewHolder {
		// Creates the custom BaseCarViewHolder directly from the inflated item view.
		return BaseCarViewHolder(parent.getItemView(R.layout.item_source_home))
	}

	/**
	 * A tap anywhere on the row passes the car's data_id to the detail screen.
	 */
	override fun onClick(holder: BaseCarViewHolder, view: View, data: SimpleCar, position: Int) {
		SourceDetailActivity.start(context, data.data_id)
	}

}
