/*
 * A named comparison section whose rows are string-keyed string maps.
 */
package com.melrinix.marketing.ui.compare

data class CompareResultContent(val name: String, val rows: List<Map<String, String>>)
