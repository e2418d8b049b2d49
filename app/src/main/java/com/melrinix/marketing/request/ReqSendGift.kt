/*
 * Sends a count of one gift to a chat room; only giftId is mutable.
 */
package com.melrinix.marketing.request

data class ReqSendGift(
    val chatRoomId:String,
    val count:Int,
    var giftId:String,
)
