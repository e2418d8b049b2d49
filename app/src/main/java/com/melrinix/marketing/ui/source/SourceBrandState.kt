/*
 * Holds brand list data as three collections that clear resets together; indexPosition is a
 * LinkedHashMap, so its keys keep insertion order.
 */
package com.melrinix.marketing.ui.source

import com.melrinix.marketing.ui.source.adapter.SourceBrand

class SourceBrandState {
    val items: MutableList<SourceBrand> = mutableListOf()
    val indexPosition: MutableMap<String, Int> = linkedMapOf()
    val letterItems: MutableList<String> = mutableListOf()

    fun clear(): Unit {
        items.clear()
        indexPosition.clear()
        letterItems.clear()
    }
}
