/*
 * Request body for amount authorisation, where authAmt is text rather than a number.
 */
package com.melrinix.marketing.request

data class ReqJzbAuthMoney(
    val type: String,
    val authAmt: String,
    val orderNo: String,
    val ipAddress: String,
    val macAddress: String
)
