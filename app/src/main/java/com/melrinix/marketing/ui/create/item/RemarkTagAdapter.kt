/*
 * Keeps the selection as a set of tag strings, so equal tags share one state, and rebinds only the
 * tapped row.
 */
package com.melrinix.marketing.ui.create.item

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

/**
 * Condition tags of ItemRemark; any number of them can be selected, a tap toggles one.
 */
class RemarkTagAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_create_car_radio_tag) {

    val selectTags: MutableSet<String> = linkedSetOf()

    init {
        setOnItemClickListener { _, _, position ->
            val item = getItem(position)
            // remove returns false when the tag was not selected, which then adds it; the linked
            // set keeps tags in the order they were chosen.
            if (!selectTags.remove(item)) selectTags.add(item)
            notifyItemChanged(position)
        }
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val view = holder.getView<CheckBox>(R.id.btn_tag)
        view.text = item
        view.isChecked = selectTags.contains(item)
    }
}
