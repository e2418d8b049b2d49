/*
 * Turns a raw Retrofit response into a Single: a successful response emits its body, and an error
 * response emits an MxHttpException whose message comes from the JSON error body or a fixed
 * fallback text. When applied inside an RxJava operator, an exception thrown here, such as Gson
 * failing on malformed JSON, reaches the subscriber as an error.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.ui.order2.model.ResultOrderPayEarnest
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import retrofit2.Response

/**
 * 支付定金请求回调解析
 */
internal object PayEarnestResponseParser : Function<Response<Any>, SingleSource<out Any>> {

    override fun apply(it: Response<Any>): SingleSource<out Any> {
        return if (it.isSuccessful) {
            // A successful response with no body still emits a value, a new ResultOrderPayEarnest
            // made by reflection, which needs a no-argument constructor.
            Single.just(it.body() ?: ResultOrderPayEarnest::class.java.newInstance())
        } else {
            // Reading string() consumes the error body stream, which can be read only once.
            val errorString = it.errorBody()?.string()
            if (errorString == null) {
                Single.error<Any>(MxHttpException("网络异常"))
            } else {
                val errorObj: ErrorBody = Gson().fromJson(errorString, ErrorBody::class.java)
                // When the parsed ErrorBody has no message, the generic fallback text is used
                // instead.
                Single.error<Any>(MxHttpException(errorObj.message ?: "出错了"))
            }
        }
    }
}
