/*
 * Holds one live-room user's profile and counters, with every field, counts included, kept as a
 * non-null String.
 */
package com.melrinix.marketing.model

data class LiveUserInfo(
    val chatRoomId: String,
    val fansCount: String,
    val followCount: String,
    val giveCoinsAmount: String,
    val isFollow: String,
    val nickname: String,
    val totalIncomeCoins: String,
    val userAvatar: String
)
