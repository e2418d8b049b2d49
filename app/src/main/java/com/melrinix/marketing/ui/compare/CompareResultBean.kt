/*
 * Pairs the compared car models with the comparison's content sections.
 */
package com.melrinix.marketing.ui.compare

data class CompareResultBean(val model: List<CompareResultCarModel>, val items: List<CompareResultContent>)
