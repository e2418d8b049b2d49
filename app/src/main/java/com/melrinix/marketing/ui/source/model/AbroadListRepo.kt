/*
 * Fetches a page of source listings through Api.getAbroadList and maps each HTTP response to
 * either the listing model or an MxHttpException with a readable message.
 */
package com.melrinix.marketing.ui.source.model

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.SourceListModel
import com.melrinix.marketing.net.Api
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import io.reactivex.Single

class AbroadListRepo : ISourceListRepo {
    override fun getSourceList(
        page: Int,
        size: Int,
        params: MutableMap<String, String>
    ): Single<SourceListModel> {
        return Api.getAbroadList(page, 20, params).flatMap {
            if (it.isSuccessful) {
                // A successful response with no body still emits an empty model; it is built
                // reflectively, so SourceListModel needs a no-argument constructor.
                return@flatMap Single.just(it.body() ?: SourceListModel::class.java.newInstance())
            }
            // When there is an error body, it is parsed as an ErrorBody, with "出错了" as the
            // fallback message; with no error body, the result is "网络异常".
            it.errorBody()?.string()?.apply {
                val parseJson = Gson().fromJson(this, ErrorBody::class.java)
                return@flatMap Single.error(MxHttpException(parseJson.message ?: "出错了"))
            }
            Single.error(MxHttpException("网络异常"))
        }
    }
}
