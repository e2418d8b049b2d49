/*
 * Shows a list of status strings as check boxes and checks only the row whose text equals
 * currentItem. Because currentItem is a mutable var, a caller that changes it must refresh the
 * list so the check marks follow.
 */
package com.melrinix.marketing.ui.create

import android.text.TextUtils
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class CarStatusAdapter(var currentItem: String = "") :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_car_status) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<CheckBox>(com.example.parallel_import_car.R.id.tv_status).let {
            // With the default empty currentItem, only an empty item string is checked.
            it.isChecked = TextUtils.equals(item, currentItem)
            it.text = item
        }
    }

}
