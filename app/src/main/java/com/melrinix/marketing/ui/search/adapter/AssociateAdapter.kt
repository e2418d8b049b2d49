/*
 * Binds each suggested keyword String to tv_keyword. Tap handling is not part of this adapter.
 */
package com.melrinix.marketing.ui.search.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

/**
 * Keywords suggested for the text being typed, one per row; a tap searches the suggestion.
 */
class AssociateAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_associate) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_keyword, item)
    }
}
