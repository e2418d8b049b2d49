/*
 * Shows strings as labels, and a label is marked selected when its text is in selectSet.
 */
package com.melrinix.marketing.ui.source.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

/**
 * selectSet is held by reference, so changes made to it elsewhere appear on the next rebind.
 */
class SelectSpecialAdapter(val list: List<String>, val selectSet: HashSet<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_article_type_select, list.toMutableList()) {

	fun setDefaultSelected(set: HashSet<String>) {
		// Adds to the current selection without clearing it, then redraws every row.
		selectSet.addAll(set)
		notifyDataSetChanged()
	}

	override fun convert(holder: BaseViewHolder, item: String) {
		val view = holder.getView<TextView>(R.id.tv_spec)
		view.text = item
		view.isSelected = selectSet.contains(item)
	}

}
