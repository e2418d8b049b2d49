/*
 * Holds one bill record. Its type decides how BillAdapter labels and prices it; the nullable
 * fields may be absent.
 */
package com.melrinix.marketing.ui.live.adapter

data class Bill(
    val amount: String,
    val coins: String,
    val createdTime: String,
    val dealerName: String,
    val giftName: String?,
    val imageUrlApp: String,
    val rmb: String?,
    val realRmb: String?,
    val type: String?,
    val tradeOrderStatus: String?,
    val tradeOrderStatusCn: String?,
)
