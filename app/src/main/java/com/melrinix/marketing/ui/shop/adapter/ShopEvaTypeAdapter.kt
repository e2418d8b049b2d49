/*
 * Shows evaluation filter options as checkboxes, checking the one whose param equals checkedParam.
 */
package com.melrinix.marketing.ui.shop.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class ShopEvaTypeAdapter : BaseQuickAdapter<ShopEvaType, BaseViewHolder>(R.layout.item_shop_eva_type) {

    /**
     * Changes show only after rows are rebound; a null value checks options whose param is null.
     */
    var checkedParam: String? = "0"

    override fun convert(holder: BaseViewHolder, item: ShopEvaType) {
        val view = holder.getView<CheckBox>(R.id.check_btn)
        view.text = item.title
        view.isChecked = item.param == checkedParam
    }
}
