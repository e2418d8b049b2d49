package com.melrinix.marketing.ui.live.manage

//直播状态通知
data class LiveStatus(
    val chatRoomId: String,
    val coverImageUrl: String,
    val dealerId: String,
    val dealerName: String,
    val id: String,
    val itemId: String,
    val itemTitle: String,
    val itemType: String,
    val itemValue: String,
    val portId: String,
    val userAvatar: String,
    val viewCount: String
)
