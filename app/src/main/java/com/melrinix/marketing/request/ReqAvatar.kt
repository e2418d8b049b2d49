/*
 * Immutable one-field data class that wraps a user avatar string.
 */
package com.melrinix.marketing.request

data class ReqAvatar(
    val userAvatar: String
)
