/*
 * Binds CompareResultTitle items. Header items only show the name in tv_header_title, while normal
 * rows also take their height from the item.
 */
package com.melrinix.marketing.ui.compare.adapter

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class CompareResultTitleAdapter : BaseSectionQuickAdapter<CompareResultTitle,BaseViewHolder>(
    R.layout.item_compare_result_title_header,
    R.layout.item_compare_result_title
) {
    override fun convertHeader(helper: BaseViewHolder, item: CompareResultTitle) {
        helper.setText(R.id.tv_header_title,item.name)
    }

    override fun convert(holder: BaseViewHolder, item: CompareResultTitle) {
        // The height is set on every bind. The item's equal flag is not used in this adapter.
        holder.itemView.layoutParams.height = item.viewHeight
        holder.setText(R.id.tv_title,item.name)
    }
}
