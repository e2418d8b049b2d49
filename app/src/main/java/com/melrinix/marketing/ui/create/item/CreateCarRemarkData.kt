package com.melrinix.marketing.ui.create.item

/**
 * ItemRemark's value: the free-text remark and the chosen condition tags.
 */
data class CreateCarRemarkData(
    val remark: String?,
    val tags: List<String>?
)
