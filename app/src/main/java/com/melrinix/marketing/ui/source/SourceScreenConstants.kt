/*
 * Holds string keys shared by the source list. The first group names intent extras used to launch
 * the list, and the second names filter params sent with list requests.
 */
package com.melrinix.marketing.ui.source

//页面跳转参数key

const val KEY_SOURCE_TYPE = "source_type"
const val KEY_SOURCE_TITLE = "source_title"
const val KEY_SOURCE_KEYWORDS = "source_keywords"
const val KEY_SOURCE_PORT = "source_port"


/**
车源筛选key
 */
const val KEY_SHOP_ID = "dealerId"
const val KEY_KEYWORDS = "keywords"
const val KEY_BRANDID = "brandId"
const val KEY_SERIESID = "seriesId"
const val KEY_IS_SPECIAL = "isSpecialCar"
const val KEY_IS_SELF = "isSelf"
/**
 * The parallel-import flag goes under the key sourceRegionType with the value "1", not under a key
 * with its own name.
 */
const val KEY_IS_PARALLEL = "sourceRegionType"
const val KEY_NEW_ENERGY = "newEnergy"

const val KEY_SALES_STATUS = "salesStatus" //销售状态
const val KEY_MODEL_NAME = "modelName" //车型名称
const val KEY_SPECIAL_CAR_TYPE = "specialCarTypeS" //特质类型
const val KEY_VEHICLE_YEAR = "vehicleYear" //上牌时间
const val KEY_EMISSION_STANDARD = "emissionStandard" //排放标准
const val KEY_JZB_PAY_TYPE = "paymentType" //支付方式
const val KEY_SOURCE_REGION = "sourceRegion" //车源地区
const val KEY_INTERIOR_COLOR = "interiorColorE" //内饰颜色
const val KEY_EXTERNAL_COLOR = "externalColorE" //车身颜色
/**
 * These keys carry the lowest and highest price bounds.
 */
const val KEY_LESS_PRICE = "lessPrice" //最低价格
const val KEY_GREATER_PRICE = "greaterPrice" //最高价格
