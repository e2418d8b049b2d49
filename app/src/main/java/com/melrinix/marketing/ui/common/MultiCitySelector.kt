/*
 * Builder that opens CityMultiActivity. The caller sets a listener and optional preselected city
 * names, then calls start, which puts the listener into the activity's static mResult and passes
 * the names as an intent extra.
 */
package com.melrinix.marketing.ui.common

import android.content.Context

import com.melrinix.marketing.model.CommonCity

import org.jetbrains.anko.startActivity

class MultiCitySelector(val context: Context) {


    private var selectListener: ((List<CommonCity>) -> Unit)? = null
    private var defaultCityList: ArrayList<String>? = null


    fun setSelectedListener(listener: (List<CommonCity>) -> Unit): MultiCitySelector {
        selectListener = listener
        return this
    }

    fun setDefaultList(defaultCityList: ArrayList<String>): MultiCitySelector {
        this.defaultCityList = defaultCityList
        return this
    }

    fun start() {
        // Only the latest start's listener is kept, because mResult holds one callback.
        CityMultiActivity.mResult = selectListener
        context.startActivity<CityMultiActivity>(
            CityMultiActivity.KEY_DEFAULT_CITY_LIST to defaultCityList
        )
    }


}
