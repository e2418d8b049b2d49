/*
 * Binds each entry's text and nested image list. A tap on any nested image is forwarded to the
 * outer item click listener with the row's position, so tapping an image acts like tapping the
 * row.
 */
package com.melrinix.marketing.ui.culture.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrinix.marketing.R

class CultureAdapter : BaseQuickAdapter<CultureBean, CultureViewHolder>(R.layout.item_culture) {
    override fun convert(holder: CultureViewHolder, item: CultureBean) {
        holder.setText(R.id.tv_content, item.data_content)
        holder.imgAdapter.setList(item.data_image_list)
        // The listener is reset on every bind; adapterPosition is read at tap time and is -1
        // (NO_POSITION) while the row is being removed.
        holder.imgAdapter.setOnItemClickListener { _, _, _ ->
            getOnItemClickListener()?.onItemClick(this, holder.rv, holder.adapterPosition)
        }
    }
}
