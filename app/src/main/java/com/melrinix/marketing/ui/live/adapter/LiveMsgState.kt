/*
 * Pairs a start flag with an optional url string.
 */
package com.melrinix.marketing.ui.live.adapter

data class LiveMsgState(
    val start: Boolean,
    val url: String?,
)
