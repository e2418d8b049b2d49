/*
 * Shows a sectioned list of SpecItem entries. Header items show only their name, and ordinary rows
 * show the name and its value.
 */
package com.melrinix.marketing.ui.compare.adapter

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class SpecSectionAdapter : BaseSectionQuickAdapter<SpecItem,BaseViewHolder>(R.layout.item_spec_item_section,R.layout.item_spec_item) {
    /**
     * Header items ignore value, so a header's value string is never displayed.
     */
    override fun convertHeader(helper: BaseViewHolder, item: SpecItem) {
        helper.setText(R.id.tv_name, item.name)
    }

    override fun convert(holder: BaseViewHolder, item: SpecItem) {
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_content, item.value)
    }
}
