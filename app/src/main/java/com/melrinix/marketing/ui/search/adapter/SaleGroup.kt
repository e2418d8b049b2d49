/*
 * Holds one group-buy listing: server fields kept as strings, plus mutable countdown state that
 * SaleGroupAdapter reads when binding a row.
 */
package com.melrinix.marketing.ui.search.adapter

/**
 * Status and the time texts are vars so they can change in place; the hour, minute and second
 * texts start at "00" and may be null.
 */
data class SaleGroup(
        val data_cover_image_url: String,
        val data_end_time: String,
        val data_id: String,
        val data_join_group_count: String,
        val data_model_name: String,
        val data_price: String,
        val data_rule: String,
        val data_start_time: String,
        var status: Int = 0,//0即将开始  1进行中   2结束
        var startTime: Long = 0L,
        var endTime: Long = 0L,
        var countdownStart: Long = 0L,
        var hour: String? = "00",
        var minute: String? = "00",
        var second: String? = "00"
)
