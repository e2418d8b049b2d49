/*
 * Holds a sales status filter choice, which is used directly as its tag and cleared to empty on
 * reset.
 */
package com.melrinix.marketing.ui.source.item

class SellStatusScreenItem : IScreenItem {
    override val showTag: String
        get() = selectStatus

    var selectStatus: String = ""
    override fun reset() {
        selectStatus = ""
    }

    override fun getKeys(): Array<String> {
        return arrayOf("salesStatus")
    }
}
