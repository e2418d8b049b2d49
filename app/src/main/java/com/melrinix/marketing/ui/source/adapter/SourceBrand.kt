/*
 * Models one row of a sectioned brand list, which is either a brand or a letter header.
 */
package com.melrinix.marketing.ui.source.adapter

import com.chad.library.adapter.base.entity.SectionEntity

data class SourceBrand(
    val data_id: String,
    val data_name_cn: String,
    val data_image_url: String,
    val data_first_letter: String,
    override val isHeader: Boolean = false
) : SectionEntity {
    companion object {
        fun createHeader(letter: String): SourceBrand {
            // Header rows keep only the letter, and their id, name and image stay empty.
            return SourceBrand("", "", "", letter, true)
        }
    }
}
