/*
 * Binds each past search keyword String to tv_keyword in its tag. Tap handling is not part of this
 * adapter.
 */
package com.melrinix.marketing.ui.search.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

/**
 * Past keywords shown as tags in a flex layout; a tap searches the keyword again.
 */
class SearchHistoryAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_history) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_keyword, item)
    }
}
