/*
 * Request body sending a message check code with IP and MAC addresses.
 */
package com.melrinix.marketing.request

data class ReqJzbAuthMessage(
    val type: String,
    val messageCheckCode: String,
    val ipAddress: String,
    val macAddress: String
)
