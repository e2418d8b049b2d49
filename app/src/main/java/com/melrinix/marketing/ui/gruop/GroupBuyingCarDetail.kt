/*
 * Holds one group-buying car listing as a plain value: car, price, dealer, timing and media
 * fields, plus lists of image URLs and formalities entries. Nearly every field is a String,
 * including prices, counts, times and yes/no flags, so any parsing or comparison happens in the
 * code that reads it.
 */
package com.melrinix.marketing.ui.gruop

/**
 * The thirteen fields from payment type through guide price are nullable, while all the others are
 * not. The no-argument constructor passes its 50 values by position, so adding, removing or
 * reordering a parameter here means changing that argument list in step.
 */
data class GroupBuyingCarDetail(
    val data_is_exhibition_hall: String,
val data_order_formalities_comment_list: List<String>,
val data_high_percent: String,
val data_series_name: String,
val data_shop_type: String,
val data_source_region: String,
val data_car_amount: String,
val data_price_prefix: String,
val data_cover_image_url: String,
val data_brand_name: String,
val data_remark: String,
val data_external_color: String,
val data_auth: String,
val data_end_time: String,
val data_id: String,
val data_model_name: String,
val data_formalities_comment: String,
val data_dealer_cover_image_url: String,
val data_status: String,
val data_dealer_id: String,
val data_interior_color: String,
val data_model_param_item: String,
val data_price_postfix: String,
val data_frz_formalities_price_rate_list: List<String>,
val data_failed_reason: String,
val data_price: String,
val data_dealer_name: String,
val data_is_jzb: String,
val data_dealer_deal_amount: String,
val data_start_time: String,
val data_video_url: String,
val data_image_list: List<String>,
val data_join_group_count: String,
val data_is_price_hide: String,
val data_is_sign_up: String,
val data_payment_type: String?,
val data_sales_city: String?,
val data_car_location: String?,
val data_comment: String?,
val data_frz_formalities_price_rate: String?,
val data_buyer_pay_earnest: String?,
val data_car_validity: String?,
val data_sales_status: String?,
val data_emission_standard: String?,
val data_is_item_parameter: String?,
val data_created_time: String?,
val data_earnest: String?,
val data_guide_price: String?,
val data_dealer_city: String,
val data_dealer_address: String
) {
    /**
     * 空详情：成功但无返回体时用，字段都取空值。
     */
    constructor() : this(
        "", emptyList(), "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "", emptyList(),
        "", "", "", "", "", "", "", emptyList(), "", "", "", null,
        null, null, null, null, null, null, null, null, null, null, null, null,
        "", ""
    )
}
