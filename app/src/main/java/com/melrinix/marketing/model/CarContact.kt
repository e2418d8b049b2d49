package com.melrinix.marketing.model

/**
 * 销售联系方式
 */
data class CarContact(
    val data_name: String,//销售姓名
    val data_mobile: String //销售联系电话
)
