package com.melrinix.marketing.model

//authContent
data class AuthContent(
    val data_id: String,
    val data_dealer_name:String,
    val data_port_id:String,
    val data_province:String,
    val data_city :String,
    val data_dealer_address:String,
    val data_shop_category:String,
    val data_shop_category_id:String,
    val data_name_cn :String,
    val data_live_group_id :String,
    val data_business_license_url:String,
    val data_id_card_front :String,
    val data_id_card_back:String,
    val data_rejected_reason:String,
    val data_shop_category_list:List<ShopType>,
    val data_contact_name :String,
    val data_is_live_group :String,
    val data_real_province_city:String?,
    val data_originator_phone:String?)
