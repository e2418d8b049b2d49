package com.melrinix.marketing.ui.order2

/**
 * 订单详情 (order/info)
 *
 * Same field names as OrderBean2 and OrderButtonExtra, plus the times, contacts, documents and
 * pick-up details shown on the detail screens. Every field has a default, so the no-arg
 * constructor used as the empty-body fallback (and by Gson) exists; absent values stay "".
 */
data class OrderDetailBean(
    // 交易、支付
    val data_out_trade_no: String = "",
    val data_title: String = "",
    val data_trade_order_status: String = "",
    var data_view_user_type: String = "",
    var data_order_payment_method: String = "",
    val data_order_payment_method_cn: String = "",
    val data_earnest: String = "",
    val data_total_earnest: String = "",
    val data_buyer_pay_earnest: String = "",
    val data_logistics_fees: String = "",
    val data_pay_receipt_url: String = "",
    val data_unfrozen_price: String = "",
    val data_unfrozen_balance_price: String = "",
    // 联系人
    val data_buy_contact_phone: String = "",
    val data_sales_contact_phone: String = "",
    val data_operator_contact_phone: String = "",
    val data_customer_service_phone: String = "",
    val data_buy_contact_name: String = "",
    val data_sales_contact_name: String = "",
    val data_buy_dealer_name: String = "",
    val data_sales_dealer_name: String = "",
    // 合同、发票、手续
    val data_sales_contract_image_url: String = "",
    val data_car_invoice_image_url: String = "",
    val data_formalities_express_company: String = "",
    val data_formalities_express_no: String = "",
    val data_formalities_image_url: String = "",
    val data_formalities_comment: String = "",
    val data_frz_formalities_price_rate: String = "",
    val data_remittance_image_url: String = "",
    val data_business_license_url: String? = null,
    val data_id_card: String = "",
    val data_id_card_front: String = "",
    val data_id_card_back: String = "",
    // 标记
    val data_is_update: String = "",
    val data_is_comments: String = "",
    val data_is_show_reward: String? = null,
    val data_is_show_added_value: String = "",
    val data_is_price_hide: String? = null,
    val data_added_value_type: String = "",
    // 车辆
    val data_car_type: String = "",
    val data_car_amount: String = "",
    val data_brand_name: String = "",
    val data_series_name: String = "",
    val data_model_name: String = "",
    val data_model_param_item: String = "",
    val data_price: String = "",
    val data_price_prefix: String = "",
    val data_price_postfix: String = "",
    val data_final_price: String = "",
    val data_external_color: String = "",
    val data_interior_color: String = "",
    val data_source_region: String = "",
    val data_cover_image_url: String = "",
    val data_vin_number: String = "",
    val data_order_remark: String = "",
    // 时间
    val data_created_time: String = "",
    val data_payment_time: String = "",
    val data_buyer_pay_earnest_time: String = "",
    val data_buyer_pay_balance_time: String = "",
    val data_buyer_ask_refund_time: String = "",
    val data_buyer_refund_success_time: String = "",
    val data_sales_ask_unfrozen_time: String = "",
    val data_sales_ask_unfrozen_balance_time: String = "",
    val data_finish_time: String = "",
    val data_pick_up_car_time: String = "",
    val data_pick_up_car_last_time: String? = null,
    val data_estimated_time_of_arrival: String? = null,
    // 提车
    val data_pick_up_car_user_name: String = "",
    val data_pick_up_car_user_phone: String = "",
    val data_pick_location_province: String = "",
    val data_pick_location_city: String = "",
    val data_pick_location_address: String = ""
)
