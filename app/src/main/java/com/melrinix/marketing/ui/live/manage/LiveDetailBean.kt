/*
 * Data class holding one live entry's details; most values are non-null strings, while auth, isKol
 * and isExhibitionHall may be null.
 */
package com.melrinix.marketing.ui.live.manage

import com.melrinix.marketing.ui.live.adapter.LiveTag

/**
 * firstPlay and firstType are var and default to null, so they are the only fields that can change
 * after construction.
 */
data class LiveDetailBean(
    val chatRoomId: String,
    val dealerId: String,
    val dealerName: String,
    val id: String,
    val introduction: String,
    val itemId: String,
    val itemTitle: String,
    val itemType: String,
    val itemValue: String,
    val portId: String,
    val userAvatar: String,
    val viewCount: Int,
    val phone: String,
    val tagList: List<LiveTag>,
    val isFollow: String,
    val auth: String?,
    val isKol: String?,
    val isExhibitionHall: String?,
    var firstPlay: String? = null,
    var firstType: String? = null,
    val livePeopleRate: Int
)
