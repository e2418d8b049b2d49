package com.melrinix.marketing.ui.compare.adapter

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * 对比列内容
 */
data class CompareContent(
    val contents: MutableList<String>,
    val equal: Boolean,
    val viewHeight: Int,
    override val isHeader: Boolean
) : SectionEntity
