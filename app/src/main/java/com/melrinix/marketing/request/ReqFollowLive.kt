/*
 * Request body carrying only the room identifier for a follow-live call.
 */
package com.melrinix.marketing.request

data class ReqFollowLive(
    val chatRoomId: String // 直播间ID
)
