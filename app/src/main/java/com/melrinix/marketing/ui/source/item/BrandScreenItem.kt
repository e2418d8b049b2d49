/*
 * Holds a brand and series filter choice; its tag shows only the series name, and reset clears all
 * four fields to empty.
 */
package com.melrinix.marketing.ui.source.item

class BrandScreenItem : IScreenItem {
    override val showTag: String get() = seriesName
    var brandName = ""
    var brandId = ""

    var seriesName = ""

    var seriesId = ""
    override fun reset() {
        brandName = ""
        seriesName = ""
        brandId= ""
        seriesId = ""
    }

    override fun getKeys(): Array<String> {
        return arrayOf("brandId", "seriesId")
    }
}
