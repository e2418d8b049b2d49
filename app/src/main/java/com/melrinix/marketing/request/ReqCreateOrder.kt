package com.melrinix.marketing.request

/**
 * 创建订单
 */

data class ReqCreateOrder(
        var data_id: String? = null,
        var data_price: String? = null,
        var data_count: String? = null,
        var activityId: String? = null,
        var data_three_big_pieces_to_b_price: String? = null,
        var data_whole_car_to_b_price: String? = null,
        var data_is_warranty_inspection: String? = null,
        var data_deliver_method: String? = null,
        var data_security_payment_price: String? = null,
        var data_collection_account: String? = null,
        var data_collection_bank: String? = null,
        var data_collection_company: String? = null,
        var data_deliver_warehouse_name: String? = null,
        var data_deliver_contact_name: String? = null,
        var data_deliver_contact_phone: String? = null,
        var data_deliver_type: String? = null
)
