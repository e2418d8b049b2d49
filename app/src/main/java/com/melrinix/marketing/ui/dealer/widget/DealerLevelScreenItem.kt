/*
 * Holds the dealer filter's chosen level under the level key; the tag shows it as stored, which
 * may be 全部.
 */
package com.melrinix.marketing.ui.dealer.widget

import com.melrinix.marketing.ui.source.item.IScreenItem

class DealerLevelScreenItem : IScreenItem {

    var selectLevel = ""

    override fun getKeys(): Array<String> {
        return arrayOf(DealerScreenView.KEY_DEALER_LEVEL)
    }

    override val showTag: String get() = selectLevel

    override fun reset() {
        selectLevel = ""
    }
}
