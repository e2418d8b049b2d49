package com.melrinix.marketing.ui.live.manage

//商铺标签
data class ShopCategory(
    val id: String,
    val nameCn: String,
    val liveGroupType: String,
    val isLiveGroup : Int  // 是否为直播分组
)
