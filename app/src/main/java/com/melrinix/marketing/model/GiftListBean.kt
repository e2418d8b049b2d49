/*
 * Pairs the list of gifts on offer with the user's coin balance, held as a string.
 */
package com.melrinix.marketing.model

data class GiftListBean(
    val giftList: List<Gift>,
    val coins: String //用户币余额
)
