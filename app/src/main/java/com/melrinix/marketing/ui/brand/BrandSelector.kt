/*
 * Collects brand-picker options through chained setters, each returning the same instance, then
 * launches SelectBrandActivity with them. start() hands the listener and data provider to the
 * activity through its static fields and sends the other options as intent extras under the
 * companion keys, so every setter must be called before start().
 */
package com.melrinix.marketing.ui.brand

import android.content.Context
import org.jetbrains.anko.startActivity

class BrandSelector(val context: Context) {
    companion object {
        const val KEY_SELECT_SERIES = "select_series"
        const val KEY_SELECT_MODEL = "select_model"
        const val KEY_DEFAULT_BRAND_NAME = "default_brand_name"
        const val KEY_DEFAULT_BRAND_ID = "default_brand_id"
        const val KEY_SHOW_ALL_BRAND = "all_brand"
        const val KEY_SHOW_GUIDE_PRICE = "guide_price"
    }

    /**
     * Series and model selection start enabled; the all-brand and guide-price flags can only be
     * switched on, never back off.
     */
    private var selectSeries = true
    private var selectModel = true
    private var defaultBrandId: String? = null
    private var defaultBrandName: String? = null
    private var selectAllBrand = false
    private var showGuide = false
    private var selectListener: ((brand: SelectBrand, series: SelectSeries?, model: SelectCarModel?) -> Unit)? = null

    private var dataProvider: ISelectBrandRepo? = null

    fun setDefaultBrand(id: String, name: String): BrandSelector {
        defaultBrandId = id
        defaultBrandName = name
        return this
    }

    fun setSelectTarget(series: Boolean, model: Boolean): BrandSelector {
        selectSeries = series
        selectModel = model
        return this
    }

    fun setSelectedListener(listener: (brand: SelectBrand, series: SelectSeries?, model: SelectCarModel?) -> Unit): BrandSelector {
        selectListener = listener
        return this
    }

    fun setShowAllBrand(): BrandSelector {
        selectAllBrand = true
        return this
    }

    fun setDataProvider(provider: ISelectBrandRepo) : BrandSelector {
        dataProvider = provider
        return this
    }

    fun setShopGuidePrice(): BrandSelector {
        showGuide = true
        return this
    }

    fun start() {
        // Each start() overwrites these shared static fields, with null too when no listener or
        // provider was set.
        SelectBrandActivity.mResult = selectListener
        SelectBrandActivity.mDataProvider = dataProvider
        // The default brand id and name go out as null extras unless setDefaultBrand was called.
        context.startActivity<SelectBrandActivity>(
            KEY_SELECT_SERIES to selectSeries,
            KEY_SELECT_MODEL to selectModel,
            KEY_DEFAULT_BRAND_ID to defaultBrandId,
            KEY_DEFAULT_BRAND_NAME to defaultBrandName,
            KEY_SHOW_ALL_BRAND to selectAllBrand,
            KEY_SHOW_GUIDE_PRICE to showGuide
        )
    }
}
