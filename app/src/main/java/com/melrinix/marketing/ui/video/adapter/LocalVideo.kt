/*
 * Holds one video row: its id, its title and its video address.
 */
package com.melrinix.marketing.ui.video.adapter

data class LocalVideo(
        val data_id: String,
        val data_title: String,
        // 视频地址
        val data_video_url: String
)
