/*
 * Holds a region filter choice, which is used directly as its tag and cleared to empty on reset.
 */
package com.melrinix.marketing.ui.source.item

class RegionScreenItem : IScreenItem {
    override val showTag: String
        get() = selectRegion

    var selectRegion: String = ""
    override fun reset() {
        selectRegion = ""
    }

    override fun getKeys(): Array<String> {
        return arrayOf("sourceRegion")
    }
}
