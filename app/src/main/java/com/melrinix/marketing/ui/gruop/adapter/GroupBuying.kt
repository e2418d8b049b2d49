/*
 * Holds one group-buying listing as plain strings, plus a companion that the adapters check first
 * for display status and price.
 */
package com.melrinix.marketing.ui.gruop.adapter

import com.melrinix.marketing.ui.gruop.GroupBuyingCompanion

data class GroupBuying(
    val data_series_name: String,
    val data_source_region: String,
    val data_interior_color: String,
    val data_price_postfix: String,
    val data_price: String,
    val data_price_prefix: String,
    val data_brand_name: String,
    val data_external_color: String,
    val data_end_time: String,
    val data_join_group_count: String,
    val data_id: String,
    val data_model_name: String,
    val data_start_time: String,
    val data_status: String,
    val data_is_price_hide: String,
    val data_guide_price: String?,
){
    /**
     * Declared in the body, so equals, hashCode and copy ignore it. When it is null, adapters
     * format the price from the raw price fields.
     */
    var companion: GroupBuyingCompanion? = null
}
