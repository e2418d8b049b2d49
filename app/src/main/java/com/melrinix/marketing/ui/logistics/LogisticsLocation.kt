/*
 * Represents a row in a list grouped by first letter: either an origin entry under its letter, or
 * a header holding only the letter.
 */
package com.melrinix.marketing.ui.logistics

import com.chad.library.adapter.base.entity.SectionEntity

data class LogisticsLocation(val data_origin: String, val data_first_letter: String, override val isHeader: Boolean = false) :
    SectionEntity {

    companion object {
        /**
         * Header rows leave the origin empty and carry just the letter, with isHeader set to true.
         */
        fun createHeader(letter: String): LogisticsLocation {
            return LogisticsLocation("", letter, true)
        }
    }
}
