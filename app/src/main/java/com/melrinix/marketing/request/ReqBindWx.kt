/*
 * Immutable data class holding a required nickname and openId string.
 */
package com.melrinix.marketing.request

data class ReqBindWx(
    val nickName: String,
    val openId: String
)
