/*
 * Fetches brand, series and car model lists over the network and turns them into the Select* items
 * that the brand-selection flow consumes through ISelectBrandRepo. All three methods follow the
 * same path. The Api Single emits a response, and flatMap turns a failed response into an
 * MxHttpException error. map then converts each returned model into its selection item. The calls
 * share no state, and the only value kept is groupType, which is fixed at construction and affects
 * only the brand list.
 */
package com.melrinix.marketing.ui.auth

import com.melrinix.marketing.model.Brand
import com.melrinix.marketing.model.CarMode
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.SeriesType
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.brand.ISelectBrandRepo
import com.melrinix.marketing.ui.brand.SelectBrand
import com.melrinix.marketing.ui.brand.SelectCarModel
import com.melrinix.marketing.ui.brand.SelectSeries
import com.melrinix.marketing.ui.brand.SelectSeriesType
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import io.reactivex.Single

/**
 * groupType is sent unchanged with every brand list request; series and model lookups take only
 * the id passed to them.
 */
class AuthSelectBrandRepo(private val groupType: String) : ISelectBrandRepo {
    override fun getBrandList(): Single<List<SelectBrand>> {
        // Only four fields of each Brand are kept: id, Chinese name, app image URL and first
        // letter.
        return Api.getAuthBrandList(groupType).flatMap {
            when {
                // A successful response with no body yields an empty list instead of an error.
                it.isSuccessful -> Single.just(it.body() ?: emptyList<Brand>())
                else -> {
                    // The error body can only be read once.
                    val errorString = it.errorBody()?.string()
                    // Without an error body, a fixed network-error message is used. Otherwise the
                    // body is parsed as ErrorBody JSON and its message is used, with a second
                    // fixed message if that message is null. An exception thrown by Gson while
                    // parsing is raised inside flatMap, so RxJava delivers it as this Single's
                    // error instead of an MxHttpException.
                    if (errorString == null) Single.error<List<Brand>>(MxHttpException("网络异常"))
                    else
                        Single.error<List<Brand>>(
                            MxHttpException(
                                Gson().fromJson(
                                    errorString,
                                    ErrorBody::class.java
                                ).message
                                    ?: "出错了"
                            )
                        )
                }
            }
        }.map { list ->
            list.map { SelectBrand(it.data_id, it.data_name_cn, it.data_image_url_app, it.data_first_letter) }
        }
    }

    /**
     * Each response entry is one series type holding its own series list. Each entry becomes a
     * SelectSeriesType whose series keep only id and Chinese name, collected into a mutable list.
     */
    override fun getSeriesList(brandId: String): Single<List<SelectSeriesType>> {
        return Api.getCompareSeriesList(brandId).flatMap {
            when {
                it.isSuccessful -> Single.just(it.body() ?: emptyList<SeriesType>())
                else -> {
                    // The error body can only be read once.
                    val errorString = it.errorBody()?.string()
                    // Failures are mapped exactly as in getBrandList: a fixed message without a
                    // body, otherwise the parsed ErrorBody message or a fallback.
                    if (errorString == null) Single.error<List<SeriesType>>(MxHttpException("网络异常"))
                    else
                        Single.error<List<SeriesType>>(
                            MxHttpException(
                                Gson().fromJson(
                                    errorString,
                                    ErrorBody::class.java
                                ).message
                                    ?: "出错了"
                            )
                        )
                }
            }
        }.map { list ->
            list.map { type ->
                SelectSeriesType(type.data_series_type, type.data_series_list.map { SelectSeries(it.data_id, it.data_name_cn) }.toMutableList())
            }
        }
    }

    /**
     * Each returned CarMode is reduced to its id and Chinese name.
     */
    override fun getModelList(seriesId: String): Single<List<SelectCarModel>> {
        return Api.getCompareModelList(seriesId).flatMap {
            when {
                it.isSuccessful -> Single.just(it.body() ?: emptyList<CarMode>())
                else -> {
                    // The error body can only be read once.
                    val errorString = it.errorBody()?.string()
                    if (errorString == null) Single.error<List<CarMode>>(MxHttpException("网络异常"))
                    else
                        Single.error<List<CarMode>>(
                            MxHttpException(
                                Gson().fromJson(
                                    errorString,
                                    ErrorBody::class.java
                                ).message
                                    ?: "出错了"
                            )
                        )
                }
            }
        }.map { list ->
            list.map { SelectCarModel(it.data_id, it.data_name_cn) }
        }
    }
}
