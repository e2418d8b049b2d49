/*
 * Holds one live room entry, with every field as a string.
 */
package com.melrinix.marketing.ui.live.adapter

/**
 * 直播
 */
data class LiveItem(
    val data_advance_image_url: String,
    val data_chat_room_id: String,
    val data_id: String,
    val data_live_status: String,
    val data_room_name: String,
    val data_tag: String,
    val data_live_advance_time: String,
    val data_is_live_back: String,
    val data_is_show_advance: String
) {
    /**
     * This no-arg constructor sets every field to an empty string.
     */
    constructor() : this("", "", "", "", "", "", "", "", "")
}
