/*
 * Shows article type names as tabs, marking selected the one equal to currentType;
 * updateCurrentType swaps that type and redraws every row.
 */
package com.melrinix.marketing.ui.home.adapter

import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

/**
 * Description: 文章类型
 */
class ArticleTypeAdapter(list: MutableList<String>, var currentType: String?): BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.item_article_type_select, list) {

    /**
     * All rows redraw so both the old and the new selection update.
     */
    fun updateCurrentType(type: String) {
        this.currentType = type
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<TextView>(com.car.txlive.R.id.tv_spec).run {
            this.text = item
            // A null currentType selects no row.
            this.isSelected = TextUtils.equals(item, currentType)
        }
    }
}
