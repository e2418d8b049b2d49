/*
 * Holds one order's fields as an immutable value object, with every field a String, including
 * amounts, prices and the is-flags, so any reader must parse or compare the text itself. Five
 * fields may be null (VIN, arrival estimate, business licence URL, price-hide flag, last pick-up
 * time); the rest must be non-null when the object is built.
 */
package com.melrinix.marketing.ui.order2.adapter

/**
 * As a data class, equality, hashCode, toString and copy cover all forty constructor properties,
 * so two orders match only when every field matches.
 */
data class OrderBean2(
    val data_out_trade_no: String,
    val data_view_user_type: String,
    val data_trade_order_status: String,
    val data_title: String,
    val data_brand_name: String,
    val data_buy_contact_phone: String,
    val data_cover_image_url: String,
    val data_customer_service_phone: String,
    val data_external_color: String,
    val data_interior_color: String,
    val data_model_name: String,
    val data_operator_contact_phone: String,
    val data_price: String,
    val data_price_postfix: String,
    val data_price_prefix: String,
    val data_sales_contact_phone: String,
    val data_series_name: String,
    val data_source_region: String,
    val data_sales_contract_image_url: String,
    val data_car_invoice_image_url: String,
    val data_formalities_express_company: String,
    val data_formalities_express_no: String,
    val data_vin_number: String?,
    val data_earnest: String,
    val data_order_payment_method: String,
    val data_pay_receipt_url: String,
    val data_buyer_pay_earnest: String,
    val data_logistics_fees: String,
    val data_unfrozen_balance_price: String,
    val data_unfrozen_price: String,
    val data_estimated_time_of_arrival: String?,
    val data_is_update: String,
    val data_is_comments: String,
    val data_is_show_reward: String,
    val data_is_show_added_value: String,
    val data_car_type: String,
    val data_car_amount: String,
    val data_business_license_url: String?,
    val data_is_price_hide: String?,
    val data_pick_up_car_last_time: String?
)
