/*
 * Lists live tags by name and marks as selected the row whose tag value equals selectValue.
 */
package com.melrinix.marketing.ui.live.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class SelectTagAdapter : BaseQuickAdapter<LiveTag, BaseViewHolder>(R.layout.item_live_tag_select){
/**
 * Setting this does not redraw rows, so the caller must notify the adapter afterwards; null
 * selects no tag.
 */
var selectValue:String?=null
    override fun convert(holder: BaseViewHolder, item: LiveTag) {
        holder.getView<TextView>(R.id.tv_spec).apply{
            text =item.name
            isSelected = selectValue == item.value
        }
    }

}
