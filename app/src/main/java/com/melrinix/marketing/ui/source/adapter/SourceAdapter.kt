/*
 * Lists SimpleCar rows in the item_source_linear layout, each filled by BaseCarViewHolder's
 * bindSimpleCar. Taps on the copy button are reported as child clicks.
 */
package com.melrinix.marketing.ui.source.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrinix.marketing.R
import com.melrinix.marketing.model.SimpleCar

class SourceAdapter : BaseQuickAdapter<SimpleCar, BaseCarViewHolder>(R.layout.item_source_linear) {

	init {
		addChildClickViewIds(R.id.btn_copy)
	}

	override fun createBaseViewHolder(parent: ViewGroup, layoutResId: Int): BaseCarViewHolder {
		// Always inflates item_source_linear, whatever layout id is passed in.
		return super.createBaseViewHolder(parent, R.layout.item_source_linear)
	}

	override fun convert(holder: BaseCarViewHolder, item: SimpleCar) {
		holder.bindSimpleCar(item)
	}
}
