/*
 * Lists region strings as selectable spec chips. The chip whose text equals the screen model's
 * curRegion is marked selected on each bind.
 */
package com.melrinix.marketing.ui.active.adapter

import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.active.BrandActiveScreenModel

class BrandActiveSpecAdapter(list: MutableList<String>, screenModel: BrandActiveScreenModel): BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_brand_active_select_spec, list) {
    private val screenModel: BrandActiveScreenModel

    init {
        this.screenModel = screenModel
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val tv = holder.getView<TextView>(R.id.tv_spec)
        tv.setText(item)
        // TextUtils.equals compares by content and accepts null. When curRegion is null, no item
        // is selected. The selected flag is set on every bind, so recycled chips lose a stale
        // selection.
        tv.setSelected(TextUtils.equals(item, screenModel.curRegion))
    }
}
