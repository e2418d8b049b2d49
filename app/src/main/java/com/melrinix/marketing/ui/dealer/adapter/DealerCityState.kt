/*
 * Holds city entries, an insertion-ordered map from letter to position, and the letter list; clear
 * empties all three.
 */
package com.melrinix.marketing.ui.dealer.adapter

internal class DealerCityState {
    val items: MutableList<PortDealer> = ArrayList()
    val indexPosition: MutableMap<String, Int> = LinkedHashMap()
    val letterItems: MutableList<String> = ArrayList()

    fun clear() {
        items.clear()
        indexPosition.clear()
        letterItems.clear()
    }
}
