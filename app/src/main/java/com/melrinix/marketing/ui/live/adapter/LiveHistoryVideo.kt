package com.melrinix.marketing.ui.live.adapter

/**
 * 直播历史视频
 */
data class LiveHistoryVideo(
    val data_advance_image_url: String,
    val data_end_live_time: String,
    val data_file_format: String,
    val data_file_size: String,
    val data_id: String,
    val data_live_online_time: String,
    val data_live_room_name: String,
    val data_start_live_time: String,
    val data_tag: String,
    val data_video_url: String
)
