/*
 * Supplies the brand, series and model lists for the comparison picker by calling the compare
 * endpoints of Api and mapping their records into the shared selection types. Each method follows
 * the same path: a successful response passes its body through, with a null body becoming an empty
 * list. A failed response becomes an MxHttpException whose message comes from the error body.
 */
package com.melrinix.marketing.ui.compare

import com.melrinix.marketing.model.ErrorBody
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
 * Implements ISelectBrandRepo for the comparison flow and keeps no state between calls.
 */
class CompareSelectBrandRepo : ISelectBrandRepo {
    /**
     * Each brand record is reduced to data_id, data_name_cn, data_image_url_app and
     * data_first_letter, in SelectBrand's constructor order.
     */
    override fun getBrandList(): Single<List<SelectBrand>> =
        Api.getCompareBrandList()
            .flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body() ?: emptyList())
                } else {
                    // The error body is read once as text; when there is none, a fixed
                    // network-error message is used instead.
                    val string = it.errorBody()?.string()
                    if (string == null) {
                        Single.error(MxHttpException("网络异常"))
                    } else {
                        // A non-null error body is parsed as JSON into ErrorBody, and its message,
                        // or a fixed fallback when that is null, becomes the exception text.
                        // Malformed JSON makes Gson throw inside flatMap, which ends the Single
                        // with that exception.
                        val errorBody = Gson().fromJson(string, ErrorBody::class.java)
                        Single.error(MxHttpException(errorBody.message ?: "出错了"))
                    }
                }
            }
            .map { list ->
                list.map { SelectBrand(it.data_id, it.data_name_cn, it.data_image_url_app, it.data_first_letter) }
            }

    /**
     * The mapping is nested because each series type holds its own series list, and each series is
     * kept only as data_id and data_name_cn.
     */
    override fun getSeriesList(brandId: String): Single<List<SelectSeriesType>> =
        Api.getCompareSeriesList(brandId)
            .flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body() ?: emptyList())
                } else {
                    val string = it.errorBody()?.string()
                    if (string == null) {
                        Single.error(MxHttpException("网络异常"))
                    } else {
                        val errorBody = Gson().fromJson(string, ErrorBody::class.java)
                        Single.error(MxHttpException(errorBody.message ?: "出错了"))
                    }
                }
            }
            .map { list ->
                list.map { types ->
                    SelectSeriesType(types.data_series_type,
                        types.data_series_list.map { SelectSeries(it.data_id, it.data_name_cn) })
                }
            }

    /**
     * Uses the same error handling as the other two methods.
     */
    override fun getModelList(seriesId: String): Single<List<SelectCarModel>> =
        Api.getCompareModelList(seriesId)
            .flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body() ?: emptyList())
                } else {
                    val string = it.errorBody()?.string()
                    if (string == null) {
                        Single.error(MxHttpException("网络异常"))
                    } else {
                        val errorBody = Gson().fromJson(string, ErrorBody::class.java)
                        Single.error(MxHttpException(errorBody.message ?: "出错了"))
                    }
                }
            }
            .map { list -> list.map { SelectCarModel(it.data_id, it.data_name_cn) } }

}
