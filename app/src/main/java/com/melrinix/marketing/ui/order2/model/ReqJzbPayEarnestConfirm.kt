/*
 * Immutable request pairing a trade number with a message order number and auth code.
 */
package com.melrinix.marketing.ui.order2.model

data class ReqJzbPayEarnestConfirm(
    val outTradeNo: String,
    val messageOrderNo: String,
    val authCode: String,
)
