/*
 * Fetches car brands and series over the network and turns them into the brand picker's selection
 * models. Each call checks whether the HTTP response succeeded. On success it uses the body, or an
 * empty fallback when the body is null. Otherwise it fails with an MxHttpException carrying the
 * server's message from the JSON error body, or a fixed text. Successful data is then copied field
 * by field into the picker types.
 */
package com.melrinix.marketing.ui.source

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.brand.ISelectBrandRepo
import com.melrinix.marketing.ui.brand.SelectBrand
import com.melrinix.marketing.ui.brand.SelectCarModel
import com.melrinix.marketing.ui.brand.SelectSeries
import com.melrinix.marketing.ui.brand.SelectSeriesType
import com.melrinix.marketing.ui.source.adapter.SourceBrand
import com.melrinix.marketing.ui.source.adapter.SourceSeries
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import io.reactivex.Observable
import io.reactivex.Single

class SourceSelectBrandRepo : ISelectBrandRepo {
    override fun getBrandList(): Single<List<SelectBrand>> {
        // getMarketBrand yields an Observable here; singleOrError further down turns it into a
        // Single, which errors if the stream completes with no item or emits more than one.
        return Api.getMarketBrand().flatMap {
            if (it.isSuccessful) {
                Observable.just(it.body() ?: emptyList<SourceBrand>())
            } else {
                // A missing error body produces a fixed message; otherwise the body is read as
                // JSON.
                val errorStr = it.errorBody()?.string()
                if (errorStr == null) {
                    Observable.error(MxHttpException("网络异常"))
                } else {
                    // An ErrorBody with a null message falls back to a second fixed text.
                    val errorBody = Gson().fromJson(errorStr, ErrorBody::class.java)
                    Observable.error(MxHttpException(errorBody.message ?: "出错了"))
                }
            }
        }.singleOrError().map { brandList ->
            brandList.map {
                SelectBrand(
                    id = it.data_id,
                    name = it.data_name_cn,
                    firstLetter = it.data_first_letter,
                    icon = it.data_image_url
                )
            }
        }
    }

    /**
     * Maps two levels: each series-type group becomes a SelectSeriesType holding its sub-series as
     * id and name pairs.
     */
    override fun getSeriesList(brandId: String): Single<List<SelectSeriesType>> {
        return Api.getSourceSeries(brandId).flatMap {
            if (it.isSuccessful) {
                // A null body is replaced by a reflectively created SourceSeries.
                Single.just(it.body() ?: SourceSeries::class.java.newInstance())
            } else {
                val errorStr = it.errorBody()?.string()
                if (errorStr == null) {
                    Single.error(MxHttpException("网络异常"))
                } else {
                    val errorBody = Gson().fromJson(errorStr, ErrorBody::class.java)
                    Single.error(MxHttpException(errorBody.message ?: "出错了"))
                }
            }
        }.map { sourceSeries ->
            sourceSeries.data_series_list.map { series ->
                SelectSeriesType(
                    series.data_series_type,
                    series.data_series_list.map { subSeries ->
                        SelectSeries(
                            id = subSeries.data_id,
                            name = subSeries.data_name_cn
                        )
                    }
                )
            }
        }
    }

    // SourceSelectBrand Page has no model
    override fun getModelList(seriesId: String): Single<List<SelectCarModel>> {
        // Succeeds at once with no models.
        return Single.just(listOf())
    }
}
