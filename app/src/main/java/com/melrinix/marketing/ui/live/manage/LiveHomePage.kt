package com.melrinix.marketing.ui.live.manage

import com.melrinix.marketing.ui.live.adapter.LiveTag

/**
 * Response of live/homePage for a port: the page tabs (navbar), the live tags and the counts
 * shown at the top.
 */
data class LiveHomePage(
    val navbar: List<Nav>,
    val portId: String,
    val tagList: List<LiveTag>,
    val localDealerCount: String,
    val viewCount: String?
) {
    /**
     * One tab: a live group page (isLiveGroup 1) or a shop page; isSecondLevel 0 lists rooms
     * directly, otherwise through its shop categories.
     */
    data class Nav(
        val id: String,
        val nameCn: String,
        val liveGroupType: String,
        val isLiveGroup: Int,
        val isSecondLevel: Int,
        val shopCategoryList: List<ShopCategory>
    )
}
