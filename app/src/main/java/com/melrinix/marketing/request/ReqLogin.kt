/*
 * Pairs a mobile number with an auth code; unlike its neighbours, a plain class, not a data class.
 */
package com.melrinix.marketing.request

class ReqLogin(
    val mobile:String,
    val authCode:String
)
