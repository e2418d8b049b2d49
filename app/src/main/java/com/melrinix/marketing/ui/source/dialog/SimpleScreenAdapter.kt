/*
 * Binds each string to a row of item_screen_select. The row whose position equals selectPosition
 * gets the primary color and a trailing selected drawable.
 */
package com.melrinix.marketing.ui.source.dialog

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.mx.draberex.ext.color
import com.mx.draberex.ext.drawable

class SimpleScreenAdapter(
    var selectPosition: Int = -1
) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_screen_select) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val tv: TextView = holder.getView(R.id.tv_name)
        tv.text = item
        // Both branches set the color and the drawable so that recycled rows lose a previous
        // highlight. Callers must refresh the adapter after changing selectPosition, as both
        // dialogs do.
        if (holder.adapterPosition == selectPosition) {
            tv.setTextColor(color(R.color.colorPrimary))
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable(R.drawable.ic_screen_item_selected), null)
        } else {
            tv.setTextColor(color(R.color.black_33))
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }
}
