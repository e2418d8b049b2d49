package com.melrinix.marketing.model

/**
 * 车源活动信息
 */
data class CarActive(
    val activityId: String,//活动id
    val cloudCarSourceId: String,//云车源ID
    val portId: String,//端口ID
    val title: String,//标题
    val category: String,//业务类型类目
    val city: String?//城市
)
