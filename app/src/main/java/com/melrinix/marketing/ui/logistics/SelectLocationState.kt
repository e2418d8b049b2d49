/*
 * Holds location items together with a string-keyed position index and the letterItems list. clear
 * empties all three together so they stay consistent.
 */
package com.melrinix.marketing.ui.logistics

class SelectLocationState() {
    val items: MutableList<LogisticsLocation> = mutableListOf()
    val indexPosition: MutableMap<String, Int> = mutableMapOf()
    val letterItems: MutableList<String> = mutableListOf()


    fun clear() {
        items.clear()
        indexPosition.clear()
        letterItems.clear()
    }
}
