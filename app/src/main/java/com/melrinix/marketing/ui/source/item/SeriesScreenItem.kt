/*
 * Holds a series filter choice as a name and value; the tag is the name, except that "全部" gives an
 * empty tag.
 */
package com.melrinix.marketing.ui.source.item

class SeriesScreenItem: IScreenItem  {
    override val showTag: String
        get() = if (seriesName == "全部") {
            ""
        } else {
            seriesName
        }
    var seriesName =""
    var seriesValue =""
    override fun reset() {
        seriesName = ""
        seriesValue = ""
    }

    override fun getKeys(): Array<String> {
       return arrayOf("seriesId")
    }
}
