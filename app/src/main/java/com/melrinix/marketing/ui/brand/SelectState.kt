/*
 * Mutable holder for chosen brand, series and model; each starts null.
 */
package com.melrinix.marketing.ui.brand

class SelectState(
        var selectBrand: SelectBrand? = null,
        var selectSeries: SelectSeries? = null,
        var selectModel: SelectCarModel? = null
)
