/*
 * Holds a gift-send result: message, integer status and the user's coin count, kept as a string.
 */
package com.melrinix.marketing.model

data class SendGiftResult(
    val msg: String,
    val status: Int,
    val userCoins: String
)
