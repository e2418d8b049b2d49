/*
 * Holds a price range filter as whole numbers, where 0 and 100 act as open ends; reset restores
 * the full 0 to 100 range and sets isSeekScreen back to true.
 */
package com.melrinix.marketing.ui.source.item

class PriceScreenItem : IScreenItem {
    /**
     * 0..100 gives "", 0..30 gives "30万以下", 20..100 gives "20万以上", and 10..30 gives "10~30万".
     */
    override val showTag: String
        get() =
            when {
                minPrice == 0 && maxPrice == 100 -> {
                    ""
                }
                minPrice == 0 -> {
                    "${maxPrice}万以下"
                }
                maxPrice == 100 -> {
                    "${minPrice}万以上"
                }
                else -> {
                    "$minPrice~${maxPrice}万"
                }

            }

    var isSeekScreen = true
    var minPrice = 0
    var maxPrice = 100
    override fun reset() {
        isSeekScreen = true
        maxPrice = 100
        minPrice = 0
    }

    override fun getKeys(): Array<String> {
        return arrayOf("greaterPrice", "lessPrice")
    }
}
