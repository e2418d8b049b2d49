/*
 * Represents a brand row in a sectioned list; createHeader makes a header row with empty id, name
 * and icon, carrying only the letter.
 */
package com.melrinix.marketing.ui.brand

import com.chad.library.adapter.base.entity.SectionEntity

data class SelectBrand(val id: String, val name: String, val icon: String, val firstLetter: String, override val isHeader: Boolean = false) : SectionEntity {
    companion object {
        fun createHeader(letter: String): SelectBrand {
            return SelectBrand("", "", "", letter, true)
        }
    }
}
