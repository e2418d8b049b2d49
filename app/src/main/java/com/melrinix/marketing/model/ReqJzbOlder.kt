/*
 * Carries a message check code and an IP address, both non-null Strings, compared by value.
 */
package com.melrinix.marketing.model

data class ReqJzbOlder(
    val messageCheckCode: String,
    val ipAddress: String
)
