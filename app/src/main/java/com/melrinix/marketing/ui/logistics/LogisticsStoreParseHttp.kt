/*
 * Turns a Retrofit response for the warehouse-type list into a Single for flatMap, emitting the
 * list on success and an MxHttpException otherwise.
 */
package com.melrinix.marketing.ui.logistics

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.ui.logistics.adapter.LogisticsStore
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import retrofit2.Response

object LogisticsStoreParseHttp : Function<Response<out List<LogisticsStore>>, SingleSource<out List<LogisticsStore>>> {
    override fun apply(it: Response<out List<LogisticsStore>>): SingleSource<out List<LogisticsStore>> {

        // A successful response with no body emits an empty list, not null.
        return if (it.isSuccessful) {
            @Suppress("UNCHECKED_CAST")
            Single.just(it.body() ?: (ArrayList::class.java.newInstance() as List<LogisticsStore>))
        } else {
            val errorBody = it.errorBody()?.string()
            // Without an error body a generic network message is used. Otherwise the body is
            // parsed as ErrorBody JSON, and its message, or a fallback text, becomes the exception
            // text.
            if (null == errorBody) {
                Single.error(MxHttpException("网络异常"))
            } else {
                val errorModel = Gson().fromJson(errorBody, ErrorBody::class.java)
                val errInfo = errorModel.message ?: "出错了"
                Single.error(MxHttpException(errInfo))
            }
        }
    }
}
