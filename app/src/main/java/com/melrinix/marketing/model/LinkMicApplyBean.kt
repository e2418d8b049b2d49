/*
 * Holds a mix-stream session id, with nullable push and play URLs for the audience, the streamer
 * and newLivePlayUrl.
 */
package com.melrinix.marketing.model

data class LinkMicApplyBean(
        val mixStreamSessionId: String,
        val audienceLivePlayUrl: String?,   //观众拉流地址
        val livePushUrl: String?,           //将要推流的地址
        val streamerLivePlayUrl: String?,   //主播拉流地址
        val newLivePlayUrl: String?,
)
