/*
 * Shows each string as a CheckBox row whose checked state is read from the set shared with
 * OrderFormalitiesDialog.
 */
package com.melrinix.marketing.ui.jzb.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class OrderFormalitiesAdapter(private val checkedSet: HashSet<String>): BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_order_select_formalities){


    init {
        // Registers the CheckBox so taps reach the dialog's child click listener.
        addChildClickViewIds(R.id.check_item)
    }
    override fun convert(holder: BaseViewHolder, item: String) {
        val checkItem = holder.getView<CheckBox>(R.id.check_item)
        checkItem.text = item
        // Recycled rows get their state from the set, not from the old view.
        checkItem.isChecked = checkedSet.contains(item)
    }
}
