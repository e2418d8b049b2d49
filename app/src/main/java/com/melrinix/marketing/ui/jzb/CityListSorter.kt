/*
 * Runs as a map step over a fetched city list, setting each item's showFirst flag in place and
 * returning the same list.
 */
package com.melrinix.marketing.ui.jzb

import com.melrinix.marketing.ui.jzb.model.OrderCity

import io.reactivex.functions.Function

// Flags only the first item of each first-letter group to show the letter header
object CityListSorter : Function<List<OrderCity>, List<OrderCity>> {
    override fun apply(it: List<OrderCity>): List<OrderCity> {
        // Only a letter's first occurrence counts, so the input order matters: letters A, B, A
        // give true, true, false.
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
