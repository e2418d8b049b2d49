/*
 * Binds CompareContent items for the comparison result list. Header items use their own layout and
 * bind nothing. Each content row takes its height from the item, gets a tinted background when its
 * values differ, and hands its contents to a ResultContentWidget.
 */
package com.melrinix.marketing.ui.compare.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.compare.ResultContentWidget
import com.mx.draberex.ext.color

class CompareResultContentAdapter : BaseSectionQuickAdapter<CompareContent,BaseViewHolder>(
    R.layout.item_compare_result_content_header,
    R.layout.item_compare_result_content
) {
    override fun convertHeader(helper: BaseViewHolder, item: CompareContent) {
    }

    override fun convert(holder: BaseViewHolder, item: CompareContent) {
        holder.itemView.layoutParams.height = item.viewHeight
        // The row is white when the item is marked equal; otherwise a light red tint marks it as
        // different.
        holder.itemView.setBackgroundColor(
            if(item.equal) Color.WHITE else "#FDF5F5".color()
        )
        holder.getView<ResultContentWidget>(R.id.contentLayout)
            .addContents(item.contents)
    }
}
