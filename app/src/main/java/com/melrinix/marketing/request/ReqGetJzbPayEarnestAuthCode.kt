/*
 * Request body asking for a Jzb earnest-payment auth code.
 */
package com.melrinix.marketing.request

data class ReqGetJzbPayEarnestAuthCode(
    val outTradeNo: String,
    val jzbAccountId: String,
    val accountType: String,
    val subAcctNo: String,
    val acctOpenBranchName: String,
    val memberAcctNoFull: String,
    val carId: String,
    val orderRemark: String,
    val pickUpCarLastTime: String
)
