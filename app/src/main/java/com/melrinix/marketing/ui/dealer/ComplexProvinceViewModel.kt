/*
 * Loads the dealer provinces for the category id held in params as a single page with no further
 * pages. A successful response body becomes the page list, and a null body becomes an empty list.
 * A failed response becomes an MxHttpException. Its message is the "message" field of the JSON
 * error body, or a fixed fallback text when that field or the body is missing. currentPage is
 * ignored, so every call fetches the whole list again.
 */
package com.melrinix.marketing.ui.dealer

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.dealer.adapter.DealerProvince
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single
import java.util.Collections

class ComplexProvinceViewModel : BaseListViewModel<DealerProvince>() {
    override fun getList(
        currentPage: Int,
        params: HashMap<String, String>
    ): Single<MxPage<DealerProvince>> {

        // params["category_id"] is null if the key was never put.
        return Api.getDealerProvince(params["category_id"])
            .flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body() ?: Collections.emptyList())
                } else {
                    // There are two fallbacks here. If the error body or its text is null, the
                    // error uses the network-failure text. If the body parses but has no message,
                    // the generic error text is used instead.
                    it.errorBody()?.string()?.let { errorBody ->
                        Single.error(
                            MxHttpException(
                                Gson().fromJson(
                                    errorBody,
                                    ErrorBody::class.java
                                ).message ?: "出错了"
                            )
                        )
                    } ?: Single.error(MxHttpException("网络异常"))
                }
            }.map {
                object : MxPage<DealerProvince> {
                    override fun getPageList(): MutableList<DealerProvince> = it

                    /**
                     * Always false, so the list never asks for a second page.
                     */
                    override fun hasMore(): Boolean = false

                    override fun getCompanionObject(): Any? = null

                }
            }
    }
}
