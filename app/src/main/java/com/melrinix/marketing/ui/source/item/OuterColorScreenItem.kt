/*
 * Holds an exterior color filter choice; the tag prefixes it with "外观：" but stays empty when
 * nothing is chosen.
 */
package com.melrinix.marketing.ui.source.item

class OuterColorScreenItem : IScreenItem {
    override val showTag: String
        get() = if (selectOuter.isEmpty()) "" else "外观：$selectOuter"

    var selectOuter = ""

    override fun reset() {
        selectOuter = ""
    }

    override fun getKeys(): Array<String> {
        return arrayOf("externalColorE")
    }
}
