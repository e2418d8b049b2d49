/*
 * Loads brands, series types by brand id and models by series id, each as an RxJava Single.
 */
package com.melrinix.marketing.ui.brand

import io.reactivex.Single

interface ISelectBrandRepo {
    fun getBrandList(): Single<List<SelectBrand>>
    fun getSeriesList(brandId: String): Single<List<SelectSeriesType>>
    fun getModelList(seriesId: String): Single<List<SelectCarModel>>
}
