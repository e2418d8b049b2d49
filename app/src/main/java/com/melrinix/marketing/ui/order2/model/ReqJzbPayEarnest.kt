/*
 * Immutable request pairing a trade number with five account strings for an earnest payment.
 */
package com.melrinix.marketing.ui.order2.model

data class ReqJzbPayEarnest(
    val outTradeNo: String,
    val jzbAccountId: String,
    val accountType: String,
    val subAcctNo: String,
    val acctOpenBranchName: String,
    val memberAcctNoFull: String
)
