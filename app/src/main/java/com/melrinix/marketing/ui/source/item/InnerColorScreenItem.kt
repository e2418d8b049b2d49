/*
 * Holds an interior color filter choice; the tag prefixes it with "内饰：" but stays empty when
 * nothing is chosen.
 */
package com.melrinix.marketing.ui.source.item

class InnerColorScreenItem : IScreenItem {
    override val showTag: String
        get() =
            if (selectInner.isEmpty()) "" else "内饰：$selectInner"

    var selectInner = ""
    override fun reset() {
        selectInner = ""
    }

    override fun getKeys(): Array<String> {
        return arrayOf("interiorColorE")
    }
}
