/*
 * Holds a live page's identifiers, tags and categories, with the selected tag and category
 * defaulting to each list's first entry.
 */
package com.melrinix.marketing.ui.live.manage

import com.melrinix.marketing.ui.live.adapter.LiveTag

data class LivePageState(
    val portId: String,
    val navId: String,
    val navName: String,
    val liveGroupType: String,
    val isLiveGroup :Int,
    val isSecondLevel: Int,

    /**
     * 分组数据源
     */
    val tags: List<LiveTag>,

    /**
     * 混排数据源
     */
    val shopCategoryList: List<ShopCategory>,
) {
    /**
     * 选中的混排数据源
     */
    var selectCategory: ShopCategory? = null
        get() {
            // An empty list leaves this null, rechecked on each read; declared in the body, the
            // selection is left out of equals and copy.
            if (field == null) {
                field = shopCategoryList.getOrNull(0)
            }

            return field
        }

    /**
     * 选中的直播分组
     */
    var selectTag: LiveTag? = null
        get() {
            if (field == null) {
                field = tags.getOrNull(0)
            }

            return field
        }
}
