package com.melrinix.marketing.model

/**
 * 车险信息
 */
data class CarInsurance(
    val data_company_name: String,//保险公司
    val data_three_big_pieces_price: String,//三大件车险价格
    val data_whole_car_price: String
)
