/*
 * Binds a sectioned location list: the base adapter inflates the letter layout for header items
 * and sends them to convertHeader, and inflates the location layout for all other items, which go
 * to convert.
 */
package com.melrinix.marketing.ui.logistics.adapter

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.logistics.LogisticsLocation

class LocationSectionAdapter :
    BaseSectionQuickAdapter<LogisticsLocation, BaseViewHolder>(
        R.layout.item_section_location_letter,
        R.layout.item_section_location
    ) {
    /**
     * Header rows show only the item's first letter, not its location name.
     */
    override fun convertHeader(helper: BaseViewHolder, item: LogisticsLocation) {
        helper.setText(R.id.tv_header_title, item.data_first_letter)
    }

    override fun convert(holder: BaseViewHolder, item: LogisticsLocation) {
        holder.setText(R.id.tv_name, item.data_origin)
    }
}
