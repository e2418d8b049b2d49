/*
 * A spec name-value row. isHeader defaults to false for ordinary rows.
 */
package com.melrinix.marketing.ui.compare.adapter

import com.chad.library.adapter.base.entity.SectionEntity

data class SpecItem(
    val name: String,
    val value: String,
    override val isHeader: Boolean = false
) : SectionEntity
