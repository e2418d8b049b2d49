/*
 * Withdrawal payload; coins is held as a string alongside openId, nick name and auth code.
 */
package com.melrinix.marketing.request

data class ReqWithdraw(
    val coins:String,
    val nickName :String,
    val openId:String,
    val authCode:String
)
