/*
 * Holds the option lists and flags for a car-creation form in one immutable data class. The
 * currency and camera-device options are typed objects, and the other options are plain strings.
 */
package com.melrinix.marketing.ui.create.model

/**
 * Every property is a non-null val, so an instance cannot change after it is built. data_is_self
 * and data_is_platform_protection are single strings, not lists.
 */
data class CreateCarConstants(
    val data_sales_status_list: List<String>,//在售状态
    val data_interior_color_list: List<String>,//内饰颜色
    val data_external_color_list: List<String>,//外观颜色
    val data_source_region_list: List<String>,//车源地区
    val data_special_car_type_list: List<String>,//特殊车型
    val data_currency_list: List<Currency>,//币种
    val data_is_self: String,//是否选装
    val data_is_platform_protection: String,//是否是平台托管

    val data_emission_standard_list: List<String>,//排放标准
    val data_invoice_type_list: List<String>,//开票类型
    val data_formalities_comment_pingxing_list: List<String>,//平行进口手续
    val data_formalities_comment_zhonggui_list: List<String>,//中规现车手续描述
    val data_selling_vehicles_list: List<String>,//销售车辆手续
    val data_camera_device_list: List<CreateCamera>,//拍摄设备
    val data_sales_city: List<String>,//城市分类
    val data_car_location: List<String>,//车辆所在区域
    val data_formalities_comment_list: List<String>,//车辆手续信息
    val data_comment: List<String>,//车况说明
    val data_frz_formalities_price_rate: List<String>,//过户费
)
