/*
 * Lists value-added services with one checkbox each and keeps a single selection. A tap on a row's
 * checkbox stores that item's type and price, then redraws every row so that only rows matching
 * checkedId stay checked.
 */
package com.melrinix.marketing.ui.order2.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class ValueAddedAdapter : BaseQuickAdapter<ValueAdded, BaseViewHolder>(
        R.layout.item_value_added_service
) {

    /**
     * An empty checkedId means nothing is chosen. Items that share a type would all show as
     * checked.
     */
    var checkedId: String = ""
    var checkedPrice: String = ""

    init {
        addChildClickViewIds(R.id.check_1)
        setOnItemChildClickListener { adapter, view, position ->
            checkedId = getItem(position).data_added_value_type
            checkedPrice = getItem(position).data_price
            // A full redraw is needed so that the previously checked row is unchecked as well.
            notifyDataSetChanged()
        }
    }

    override fun convert(holder: BaseViewHolder, item: ValueAdded) {
        holder.setText(R.id.tv_title, item.data_name)
        holder.setText(R.id.tv_money, "${item.data_price}元")
        // The checked state comes only from checkedId and not from the tap itself, so each rebind
        // shows the stored selection.
        holder.getView<CheckBox>(R.id.check_1).isChecked = checkedId == item.data_added_value_type
    }

}
