/*
 * Shows special car types as check boxes and keeps the checked labels in selectedList. Because a
 * caller's set can be passed in, the selection is shared with that caller.
 */
package com.melrinix.marketing.ui.create.dialog

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

/**
 * 特殊车类型选择
 *
 */

class SpecialTypeAdapter(
    val specialDatas: List<String>,
    val selectedList: MutableSet<String> = mutableSetOf()
) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_special_type_choice, specialDatas.toMutableList()) {

    init {
        // A CheckBox has already toggled when the click reaches this listener, so isChecked holds
        // the new state. Because selectedList is a set, repeated additions of the same label have
        // no effect.
        setOnItemClickListener { _, view, position ->
            if (view is CheckBox) {
                val data = getItem(position)
                if (view.isChecked)
                    selectedList.add(data)
                else
                    selectedList.remove(data)
            }
        }
    }

    /**
     * Check state is read from selectedList, so recycled rows show the correct state.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
        (holder.itemView as CheckBox).apply {
            text = item
            isChecked = selectedList.contains(item)
        }
    }

}
