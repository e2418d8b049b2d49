package com.melrinix.marketing.model

/**
 * Prices, times and counts all arrive as strings; data_is_price_hide is "1" for hidden and "2" for
 * shown, not a boolean.
 */
data class GroupBuyingInfo(
    /**
     * data_id	string	直播团购id
     * data_car_source_id	string	车源ID
     * data_remark	string	描述
     * data_price	string	价格
     * data_start_time	string	团购开始时间戳
     * data_end_time	string	团购结束时间戳
     * data_is_price_hide	string	"1"-是 "2"-否
     * data_car_amount	string	参团人数
     */

    val data_car_source_id: String,
    val data_end_time: String,
    val data_id: String,
    val data_is_price_hide: String,
    val data_start_time: String,
    val data_car_amount: String,
    val data_price: String,
    val data_remark: String,
)
