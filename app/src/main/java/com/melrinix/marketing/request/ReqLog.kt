/*
 * Carries a single event string as the whole log payload.
 */
package com.melrinix.marketing.request

data class ReqLog(
    val data_event:String
)
