/*
 * Immutable one-field data class that wraps a chat room id string.
 */
package com.melrinix.marketing.request

data class ReqApplyLink(
    val chatRoomId: String
)
