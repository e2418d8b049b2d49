/*
 * Carries one live room's display and linking data; only the advance-notice flag is mutable, so it
 * can be changed in place, while the advance time and auth flags may be null.
 */
package com.melrinix.marketing.ui.live.manage

data class LiveRoomBean(
    val coverImageUrl: String,
    val dealerId: String,
    val dealerName: String,
    val id: String,
    val itemId: String,
    val itemTitle: String,
    val itemType: String,
    val itemValue: String,
    val liveGroupId: String,
    val portId: String,
    val shopCategoryId: String,
    val tag: String,
    val userAvatar: String,
    val viewCount: String,
    val chatRoomId: String,
    val liveAdvanceTime:String?,
    var isAdvanceNotice:Int?,
    //是否认证
    val auth:String?,
    val isKol:String?,
    val isExhibitionHall:String?
)
