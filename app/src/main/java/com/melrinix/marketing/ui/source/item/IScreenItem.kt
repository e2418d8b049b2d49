/*
 * Common contract for filter items: a display tag, a reset, and associated key names.
 */
package com.melrinix.marketing.ui.source.item

interface IScreenItem {
    fun reset()
    val showTag: String
    fun getKeys(): Array<String>
}
