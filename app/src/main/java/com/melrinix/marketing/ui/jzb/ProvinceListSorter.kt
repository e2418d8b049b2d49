/*
 * Map step over the fetched province list that sets each item's showFirst flag in place and
 * returns the same list for the adapter.
 */
package com.melrinix.marketing.ui.jzb

import com.melrinix.marketing.ui.jzb.model.OrderProvince

import io.reactivex.functions.Function

// Flags only the first item of each first-letter group to show the letter header
object ProvinceListSorter : Function<List<OrderProvince>, List<OrderProvince>> {
    override fun apply(it: List<OrderProvince>): List<OrderProvince> {
        // Only a letter's first occurrence is flagged, so input should be grouped by letter: A, B,
        // A gives true, true, false.
        HashSet<String>().run {
            it.forEach { city ->
                when {
                    contains(city.data_first_letter) -> {
                        city.showFirst = false
                    }
                    else -> {
                        add(city.data_first_letter)
                        city.showFirst = true
                    }
                }
            }
        }

        return it
    }
}
