/*
 * Renders a city list split into alphabet sections. Header entries show the first letter, and
 * other entries show the city name and its dealer count.
 */
package com.melrinix.marketing.ui.dealer.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class DealerCityAdapter: BaseSectionQuickAdapter<PortDealer, BaseViewHolder>(
    R.layout.item_section_location_letter,
    R.layout.item_dealer_city
) {

    override fun convertHeader(helper: BaseViewHolder, item: PortDealer) {
        helper.setText(R.id.tv_header_title, item.data_first_letter)
    }

    override fun convert(holder: BaseViewHolder, item: PortDealer) {
        holder.getView<TextView>(R.id.tv_name).text = item.data_city_name
        // The count is a string, so 家 is appended by concatenation; for example, "12" becomes
        // "12家".
        holder.setText(R.id.tv_num, item.data_dealer_count + "家")
    }
}
