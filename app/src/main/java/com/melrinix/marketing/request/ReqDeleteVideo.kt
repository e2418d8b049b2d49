package com.melrinix.marketing.request

/**
 * 删除视频
 */
data class ReqDeleteVideo(
        val id :String
)
