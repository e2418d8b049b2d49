/*
 * Holds a single non-null outTradeNo String; data class equality and hashing depend on it alone.
 */
package com.melrinix.marketing.model

data class ReqPayStatus(
    val outTradeNo: String
)
