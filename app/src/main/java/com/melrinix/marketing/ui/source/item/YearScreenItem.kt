/*
 * Holds a vehicle year filter choice, which is used directly as its tag and cleared to empty on
 * reset.
 */
package com.melrinix.marketing.ui.source.item

class YearScreenItem : IScreenItem {
    override val showTag: String
        get() = selectYear

    var selectYear = ""
    override fun reset() {
        selectYear = ""
    }

    override fun getKeys(): Array<String> {
        return arrayOf("vehicleYear")
    }
}
