/*
 * Binds each province to one row that shows its name and a summary of its counts.
 */
package com.melrinix.marketing.ui.dealer.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class DealerProvinceAdapter: BaseQuickAdapter<DealerProvince, BaseViewHolder>(
    R.layout.item_dealer_province
) {

    override fun convert(holder: BaseViewHolder, item: DealerProvince) {
        holder.setText(R.id.tv_name, item.data_province_name)
        // Both counts are strings; for example, "5" and "30" give "5个市 30个经销商".
        holder.setText(R.id.tv_num, item.data_city_count + "个市 ${item.data_dealer_count}个经销商")
    }
}
