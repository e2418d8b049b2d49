/*
 * Fetches brand, series and model lists for one region through Api and turns each raw response
 * into the selection types that ISelectBrandRepo expects. All three methods follow the same path.
 * A flatMap either unwraps a successful body or turns the failure into a Single error carrying
 * MxHttpException. A map then copies the needed fields into the UI models. The region given at
 * construction goes into every request, and the calls share no other state.
 */
package com.melrinix.marketing.ui.create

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

class CreateSelectBrandRepo(private val region: String) : ISelectBrandRepo {

    override fun getBrandList(): Single<List<SelectBrand>> {
        return Api.getCreateBrandList(region)
            .flatMap {
                // A successful response with a null body yields an empty list rather than an
                // error.
                if (it.isSuccessful) Single.just(it.body() ?: emptyList())
                else {
                    // With no error body the stream fails with a fixed message. Otherwise the
                    // error JSON is parsed and its message is used, with a generic fallback when
                    // message is null. If fromJson throws, RxJava delivers that exception as the
                    // stream's error.
                    val errorStr = it.errorBody()?.string() ?: return@flatMap Single.error(
                        MxHttpException("网络异常")
                    )
                    val errorBody: ErrorBody = Gson().fromJson(errorStr, ErrorBody::class.java)
                    Single.error(
                        MxHttpException(
                            errorBody.message ?: "出错了"
                        )
                    )
                }
            }
            .map {
                mutableListOf<SelectBrand>().also { brandList ->
                    it.forEach { brand ->
                        brandList.add(brand.run {
                            // Only id, Chinese name, image URL and first letter are kept from each
                            // raw brand.
                            SelectBrand(data_id, data_name_cn, data_image_url, data_first_letter)
                        })
                    }
                }
            }
    }

    override fun getSeriesList(brandId: String): Single<List<SelectSeriesType>> {
        return Api.getCreateSeriesList(region, brandId)
            .flatMap {
                if (it.isSuccessful) Single.just(it.body() ?: emptyList())
                else {
                    val errorStr = it.errorBody()?.string() ?: return@flatMap Single.error(
                        MxHttpException("网络异常")
                    )
                    val errorBody: ErrorBody = Gson().fromJson(errorStr, ErrorBody::class.java)
                    Single.error(
                        MxHttpException(
                            errorBody.message ?: "出错了"
                        )
                    )
                }
            }
            .map {
                // Holds the group currently being filled. It is reassigned on each header, so it
                // is a var.
                var seriesListTemp = mutableListOf<SelectSeries>()
                val seriesTypeList = mutableListOf<SelectSeriesType>()
                it.forEach { series ->
                    // An entry without id is a group header; the following entries belong to it
                    if (series.data_id.isEmpty()) {
                        // The new list is stored in the header and kept as the current target, so
                        // later adds land in that group. For example, [header A, s1, s2, header B,
                        // s3] gives [A:[s1,s2], B:[s3]]. Entries before the first header go into
                        // the initial list, which is never added to the result.
                        seriesListTemp = mutableListOf()
                        seriesTypeList.add(SelectSeriesType(series.data_name_cn, seriesListTemp))
                    } else {
                        seriesListTemp.add(SelectSeries(series.data_id, series.data_name_cn))
                    }
                }
                seriesTypeList
            }
    }

    override fun getModelList(seriesId: String): Single<List<SelectCarModel>> {
        return Api.getCreateModelList(region, seriesId)
            .flatMap {
                if (it.isSuccessful) Single.just(it.body() ?: emptyList())
                else {
                    val errorStr = it.errorBody()?.string() ?: return@flatMap Single.error(
                        MxHttpException("网络异常")
                    )
                    val errorBody: ErrorBody = Gson().fromJson(errorStr, ErrorBody::class.java)
                    Single.error(
                        MxHttpException(
                            errorBody.message ?: "出错了"
                        )
                    )
                }
            }
            .map {
                mutableListOf<SelectCarModel>().also { list ->
                    it.forEach { model ->
                        list.add(model.run {
                            // Both guide price fields are passed through unchanged.
                            SelectCarModel(
                                data_id,
                                data_name_cn,
                                data_guide_price,
                                data_guide_price_full
                            )
                        })
                    }
                }
            }
    }

}
