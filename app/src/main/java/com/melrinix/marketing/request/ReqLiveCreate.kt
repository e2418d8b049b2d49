package com.melrinix.marketing.request

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so a partial request compiles. isLiveBack uses 1 to
 * disallow replay, the reverse of isShowAdvance.
 */
data class ReqLiveCreate(//开启直播
    var id: String? = null,
    var roomName: String? = null, // 直播名称
    var advanceImageUrl: String? = null, //封面图片
    var liveAdvanceTime: String? = null, // 预告时间
    var tag: String? = null, //分类
    var chatRoomId: String? = null, // 实时聊天房间ID
    @SerializedName("isLiveBack") var liveBack: String? = null, // 是否允许直播回放，1：不允许，0：允许
    @SerializedName("isShowAdvance") var showAdvance: String? = null, // 是否显示预告 1,显示 0，不显示
)
