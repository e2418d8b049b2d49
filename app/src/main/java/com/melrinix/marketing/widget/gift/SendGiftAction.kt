/*
 * Filled field by field; GiftAnimView shows nickname, or fromUid when nickname is null, and shows
 * combo as x3 for 3.
 */
package com.melrinix.marketing.widget.gift

/**
 * A gift to show as an animation in the live room: who sent it, which gift, how many.
 */
class SendGiftAction {
    var avatar: String? = null
    var fromUid: String? = null
    var nickname: String? = null
    var giftIcon: String = ""
    var giftName: String = ""
    var combo: Int = 1
}
