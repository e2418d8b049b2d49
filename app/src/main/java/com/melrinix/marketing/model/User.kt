/*
 * Holds one user's profile as a Kotlin data class, so equals, hashCode, copy and toString are
 * built from every constructor property, including imSign.
 */
package com.melrinix.marketing.model

/**
 * Counts such as cars and follows are kept as strings, not numbers. Only imSign is a var with a
 * default, so callers can leave it out when constructing and set it later.
 */
data class User(
    val data_user_id: String,
    val data_dealer_type: String?,
    val data_user_avatar: String,//头像
    val data_dealer_name: String,
    val data_dealer_contact_name: String,
    val data_dealer_contact_phone: String,
    val data_dealer_status: String,
    val data_car_count: String,
    val data_personal_car_count: String,
    val data_car_collect_count: String,
    val data_follow_count: String,
    val data_nickname: String,
    val data_is_open_gs_jzb: String,
    val data_is_open_gr_jzb: String,
    val data_wx_openId: String?,
    val data_wx_nickName: String?,
    val data_is_exhibition_hall: String?,
    val data_auth: String?,
    val data_is_kol: String?,

    // 客服回拨
    val data_customer_service_phone: String,

    val data_dounified_order_count: Int?,

    /**
     * 专属线电话
     */
    val data_app_special_car_phone: String?,

    val data_app_special_car_name: String?,

    val data_is_self: Int?,

    /**
     * IM接口签名
     */
    var imSign: String = ""
)
