/*
 * Request data class carrying one mixStreamSessionId string.
 */
package com.melrinix.marketing.request

data class ReqConfirmLink(
    val mixStreamSessionId: String
)
