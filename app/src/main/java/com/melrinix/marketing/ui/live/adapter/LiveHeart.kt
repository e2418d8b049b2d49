/*
 * Holds one live entry's room, dealer, item and image fields as strings, plus an integer view
 * count.
 */
package com.melrinix.marketing.ui.live.adapter

data class LiveHeart(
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
    val viewCount: Int
)
