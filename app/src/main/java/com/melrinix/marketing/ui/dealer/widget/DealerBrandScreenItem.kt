/*
 * Holds the dealer filter's chosen brand name and id under the brand key; the name is the shown
 * tag.
 */
package com.melrinix.marketing.ui.dealer.widget

import com.melrinix.marketing.ui.source.item.IScreenItem

class DealerBrandScreenItem : IScreenItem {

    var selectBrand = ""
    var selectBrandId = ""

    override fun getKeys(): Array<String> {
        return arrayOf(DealerScreenView.KEY_DEALER_BRAND)
    }

    override val showTag: String get() = selectBrand

    override fun reset() {
        selectBrand = ""
        selectBrandId = ""
    }
}
