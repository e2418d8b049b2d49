/*
 * Loads a page of shop sources through Api. The HTTP response becomes either the parsed
 * SourceListModel or an MxHttpException carrying a message.
 */
package com.melrinix.marketing.ui.source.model

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.SourceListModel
import com.melrinix.marketing.net.Api
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException

import io.reactivex.Single

class ShopSourceListRepo : ISourceListRepo {


    override fun getSourceList(
        page: Int,
        size: Int,
        params: MutableMap<String, String>
    ): Single<SourceListModel> {
        return Api.getShopSourceList(page, 20, params)
            .flatMap {
                if (it.isSuccessful) {
                    // A successful but empty body becomes a freshly created SourceListModel, so
                    // subscribers never receive null.
                    val data = it.body() ?: SourceListModel::class.java.newInstance()
                    Single.just(data)
                } else {
                    // Without an error body, the error reports a network failure. Otherwise the
                    // JSON is parsed as ErrorBody and its message is used, with a generic fallback
                    // when message is null.
                    val body = it.errorBody()?.string()
                    if (body == null) {
                        Single.error<SourceListModel>(MxHttpException("网络异常"))
                    } else {
                        val errorBody: ErrorBody = Gson().fromJson(
                            body,
                            ErrorBody::class.java
                        )
                        val msg = errorBody.message ?: "出错了"
                        Single.error<SourceListModel>(MxHttpException(msg))
                    }

                }
            }
    }
}
