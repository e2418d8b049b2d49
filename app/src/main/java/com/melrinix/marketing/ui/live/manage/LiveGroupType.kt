package com.melrinix.marketing.ui.live.manage

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * A live group (分组) of the group list; section headers ("本地直播"/"全国直播") are built locally
 * with an empty id and isHeader = true.
 */
data class LiveGroupType(
    val id: String,
    val nameCn: String,
    val imageUrlApp: String?,
    val portId: String,
    val liveGroupType: String,
    val shopCategoryId: String?,
    override val isHeader: Boolean = false
) : SectionEntity
