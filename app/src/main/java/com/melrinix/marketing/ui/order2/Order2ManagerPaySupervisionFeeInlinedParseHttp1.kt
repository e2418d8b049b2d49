/*
 * Turns a Retrofit response into a one-item Observable. A successful response emits its body, or a
 * fresh aliPayBean when the body is null. A failed response ends the stream with an
 * MxHttpException.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.aliPayBean
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import retrofit2.Response

object Order2ManagerPaySupervisionFeeInlinedParseHttp1 : Function<Response<Any>, ObservableSource<out Any>> {
    override fun apply(it: Response<Any>): ObservableSource<out Any> {
        return if (it.isSuccessful) {
            // newInstance needs aliPayBean to have an accessible no-argument constructor, or the
            // reflection call throws.
            Observable.just(it.body() ?: aliPayBean::class.java.newInstance())
        } else {
            // string() consumes the one-shot error body, so it is read only once and the text is
            // kept in errStr.
            val errStr = it.errorBody()?.string()
            if (errStr == null) {
                Observable.error(MxHttpException("网络异常"))
            } else {
                // A null message in the parsed ErrorBody falls back to a fixed text. If the text
                // is not valid JSON, Gson throws, so the stream fails with that exception instead.
                Observable.error(MxHttpException(Gson().fromJson(errStr, ErrorBody::class.java).message ?: "出错了"))
            }
        }
    }
}
