/*
 * Implements ISelectBrandRepo over the insurance endpoints to feed the brand, series and model
 * picker. getBrandList and getSeriesList share the same response handling. A successful response
 * yields its body, or an empty list when the body is null. A failed response becomes an
 * MxHttpException with the server's ErrorBody message, or a fallback message. The API items are
 * then mapped into the picker's SelectBrand and SelectSeriesType types, and getModelList returns
 * an empty list without any request.
 */
package com.melrinix.marketing.ui.insurance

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

class InsuranceSelectBrandRepo : ISelectBrandRepo {

    override fun getBrandList(): Single<List<SelectBrand>> {
        return Api.getInsuranceBrandList()
            .flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body() ?: listOf())
                } else {
                    val data = it.errorBody()?.string()
                    if (data == null) {
                        Single.error(MxHttpException("网络异常"))
                    } else {
                        val body = Gson().fromJson(data, ErrorBody::class.java)
                        Single.error(MxHttpException(body.message ?: "出错了"))
                    }
                }
            }
            .map { list ->
                list.map {
                    // Copies data_id, data_name_cn, data_image_url_app and data_first_letter into
                    // SelectBrand by position, so the argument order must match its constructor.
                    SelectBrand(it.data_id, it.data_name_cn, it.data_image_url_app, it.data_first_letter)
                }
            }
    }

    override fun getSeriesList(brandId: String): Single<List<SelectSeriesType>> {
        return Api.getInsuranceSeriesList(brandId)
            .flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body() ?: listOf())
                } else {
                    val data = it.errorBody()?.string()
                    if (data == null) {
                        Single.error(MxHttpException("网络异常"))
                    } else {
                        val body = Gson().fromJson(data, ErrorBody::class.java)
                        Single.error(MxHttpException(body.message ?: "出错了"))
                    }
                }
            }
            .map { list ->
                list.map {
                    // Series arrive grouped by type, and each inner item keeps only its id and
                    // name. For example, two types with three series each become two
                    // SelectSeriesType holding three SelectSeries apiece.
                    SelectSeriesType(it.data_series_type, it.data_series_list.map { innerIt ->
                        SelectSeries(innerIt.data_id, innerIt.data_name_cn)
                    })
                }
            }
    }

    override fun getModelList(seriesId: String): Single<List<SelectCarModel>> {
        // No request is made; every seriesId yields an empty list.
        return Single.just(listOf())
    }
}
