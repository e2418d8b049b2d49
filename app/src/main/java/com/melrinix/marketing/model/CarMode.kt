package com.melrinix.marketing.model

/**
 * 车型信息
 */
data class CarMode(
    val data_id: String,//车型id
    val data_name_cn: String,//车型名称
    val data_guide_price: String?,//车型指导价
    val data_guide_price_full: String?//车型全款指导价
)
