/*
 * Wraps a single non-null String holding the live push URL, compared by value.
 */
package com.melrinix.marketing.model

data class MixPushUrl(
    val livePushUrl: String
)
