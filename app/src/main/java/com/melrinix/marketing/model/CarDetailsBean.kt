/*
 * Holds one car listing's details as immutable values, nearly all stored as strings, including
 * prices, flags and counts, with only the image list typed as a list; a companion factory builds a
 * blank instance.
 */
package com.melrinix.marketing.model

/**
 * As a data class it gets value equality, copy and componentN functions from its 39 properties;
 * flag-like fields such as data_is_special_car are strings, so callers compare text rather than
 * booleans.
 */
data class CarDetailsBean(
    val data_id: String,
    val data_copy_car_source_id: String,
    val data_video_url: String,
    val data_image_list: List<String>,
    val data_price: String,
    val data_price_type: String,
    val data_price_type_value: String,
    val data_guide_price_full: String,
    val data_purchase_price: String,
    val data_port_price: String,
    val data_brand_id: String,
    val data_brand_name: String,
    val data_series_id: String,
    val data_series_name: String,
    val data_model_id: String,
    val data_model_name: String,
    val data_source_region: String,
    val data_external_color: String,
    val data_interior_color: String,
    val data_is_platform_protection: String,
    val data_is_special_car: String,
    val data_cover_image_url: String,
    val data_emission_standard: String,
    val data_car_amount: String,
    val data_sales_status: String,
    val data_date_in_production: String,
    val data_model_param_item: String,
    val data_formalities_comment: String,
    val data_vin_number: String,
    val data_is_show_port_car_list: String,
    val data_currency: String,
    val data_remark: String,
    val data_comment: String,
    val data_car_validity: String,
    val data_car_location: String,
    val data_sales_city: String,
    val data_buyer_pay_earnest: String,
    val data_frz_formalities_price_rate: String,
    val data_logistics_fees: String,
) {
    companion object {
        /**
         * Gives callers a non-null placeholder before real details arrive; each call returns a new
         * instance.
         */
        fun empty(): CarDetailsBean {
            // Arguments are positional, so their order must follow the constructor: the fourth
            // slot is emptyList() for data_image_list and the other 38 are strings; adding or
            // reordering a property means updating this call too.
            return CarDetailsBean(
                "", "", "", emptyList(), "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", ""
            )
        }
    }
}
