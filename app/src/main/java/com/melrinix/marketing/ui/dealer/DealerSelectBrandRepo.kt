/*
 * Supplies brand choices for a brand picker from the dealer brand endpoint, converting each API
 * brand into a SelectBrand sorted by first letter. Series and model lookups always yield empty
 * lists, so this source offers brands only.
 */
package com.melrinix.marketing.ui.dealer

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.brand.ISelectBrandRepo
import com.melrinix.marketing.ui.brand.SelectBrand
import com.melrinix.marketing.ui.brand.SelectCarModel
import com.melrinix.marketing.ui.brand.SelectSeriesType
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import io.reactivex.Single

/**
 * 经销商品牌数据源
 */
class DealerSelectBrandRepo : ISelectBrandRepo {
    override fun getBrandList(): Single<List<SelectBrand>> {
        // An unsuccessful response becomes an MxHttpException with the ErrorBody message. If the
        // error body is missing, or its message is null, a fixed fallback text is used instead. A
        // successful response with no body yields an empty list.
        return Api.getDealerBrandList().flatMap {
            if (it.isSuccessful) {
                Single.just(it.body() ?: java.util.ArrayList())
            } else {
                val errorJson = it.errorBody()?.string()
                if (errorJson == null) {
                    Single.error(MxHttpException("网络异常"))
                } else {
                    val errorBack = Gson().fromJson(errorJson, ErrorBody::class.java)
                    Single.error(MxHttpException(errorBack.message ?: "出错了"))
                }
            }
        }.map {
            // Sorting happens before mapping and compares data_first_letter as a string.
            it.sortedBy { it.data_first_letter }.map {
                SelectBrand(it.data_id, it.data_name_cn, it.data_image_url_app, it.data_first_letter)
            }
        }
    }

    override fun getSeriesList(brandId: String): Single<List<SelectSeriesType>> {
        return Single.just(emptyList())
    }

    override fun getModelList(seriesId: String): Single<List<SelectCarModel>> {
        return Single.just(emptyList())
    }
}
