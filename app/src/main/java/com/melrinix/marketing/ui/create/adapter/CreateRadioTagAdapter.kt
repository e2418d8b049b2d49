/*
 * Shows string tags as check boxes that act as a single choice, which can also be cleared.
 */
package com.melrinix.marketing.ui.create.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class CreateRadioTagAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_create_car_radio_tag) {
    init {
        setOnItemClickListener { adapter, view, i ->
            val item = getItem(i)
            // Tapping the selected tag clears the choice, and tapping another tag replaces it; the
            // full refresh then unchecks the previous row. Two rows holding equal strings are
            // checked together.
            if (item == currentSelected) currentSelected = null else currentSelected = item
            notifyDataSetChanged()
        }
    }

    var currentSelected: String? = null

    override fun convert(holder: BaseViewHolder, item: String) {
        val view = holder.getView<CheckBox>(R.id.btn_tag)
        view.text = item
        view.isChecked = item == currentSelected
    }
}
