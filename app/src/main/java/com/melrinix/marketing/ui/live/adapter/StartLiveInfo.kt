/*
 * Carries the details of a started live room as strings, including its chat room id, play and push
 * addresses, and status.
 */
package com.melrinix.marketing.ui.live.adapter

data class StartLiveInfo(
    val data_dealer_id: String,
    val data_advance_image_url: String,
    val data_chat_room_id: String,    //IM会话id
    val data_id: String,
    val data_live_advance_time: String,
    val data_live_play_url: String,   //直播播放地址
    val data_live_push_url: String,   //直播推流地址
    val data_live_status: String,     //直播状态
    val data_room_name: String,
    val data_tag: String
) {
    /**
     * The no-argument constructor sets every field to an empty string.
     */
    constructor() : this("", "", "", "", "", "", "", "", "", "")
}
