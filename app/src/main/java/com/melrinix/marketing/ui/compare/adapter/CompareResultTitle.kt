/*
 * Title-column row: a name, an equality flag, a row height and a section-header marker.
 */
package com.melrinix.marketing.ui.compare.adapter

import com.chad.library.adapter.base.entity.SectionEntity

data class CompareResultTitle (
    val name : String,
    val equal : Boolean,
    val viewHeight : Int,
    override val isHeader: Boolean,
) : SectionEntity
