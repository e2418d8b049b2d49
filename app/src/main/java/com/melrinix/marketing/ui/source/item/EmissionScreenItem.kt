/*
 * Holds one emission standard filter choice, which is used as-is as its tag and cleared to empty
 * on reset.
 */
package com.melrinix.marketing.ui.source.item

class EmissionScreenItem : IScreenItem {
    override val showTag: String get() = selectEmission
    var selectEmission = ""
    override fun reset() {
        selectEmission = ""
    }

    override fun getKeys(): Array<String> {
        return arrayOf("emissionStandard")
    }
}
