/*
 * Holds one past broadcast as strings: start time, room name, cover URL, tag and duration in
 * milliseconds.
 */
package com.melrinix.marketing.ui.live.adapter

data class LiveHistory(
    val data_id: String,
    val data_advance_image_url: String,
    val data_end_time: String,
    val data_live_room_name: String,
    val data_push_duration: String,
    val data_start_time: String,
    val data_tag: String,
    val data_is_live_back: String //1 可回看 0 不可以了
)
