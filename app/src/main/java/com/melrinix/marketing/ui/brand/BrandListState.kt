/*
 * Holds brand items, a string-to-int map and letter strings; clear() empties all three together.
 */
package com.melrinix.marketing.ui.brand

class BrandListState {
    val items: MutableList<SelectBrand> = ArrayList()
    val indexPosition: MutableMap<String, Int> = mutableMapOf()
    val letterItems: MutableList<String> = mutableListOf()

    fun clear() {
        items.clear()
        indexPosition.clear()
        letterItems.clear()
    }
}
