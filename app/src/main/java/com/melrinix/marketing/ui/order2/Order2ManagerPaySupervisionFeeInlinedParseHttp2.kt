/*
 * Converts a Retrofit response into a single-item Observable. A successful response emits its
 * body, or a new WeiXInPayBean when the body is null. An unsuccessful one emits an
 * MxHttpException.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.WeiXInPayBean
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import retrofit2.Response

object Order2ManagerPaySupervisionFeeInlinedParseHttp2 : Function<Response<Any>, ObservableSource<out Any>> {
    override fun apply(it: Response<Any>): ObservableSource<out Any> {
        return if (it.isSuccessful) {
            // Creating WeiXInPayBean by reflection requires an accessible no-argument constructor,
            // otherwise newInstance throws.
            Observable.just(it.body() ?: WeiXInPayBean::class.java.newInstance())
        } else {
            // The error body can be consumed only once, so its text is read a single time into
            // errStr.
            val errStr = it.errorBody()?.string()
            if (errStr == null) {
                Observable.error(MxHttpException("网络异常"))
            } else {
                // The error message comes from the ErrorBody JSON, with a fixed text when that
                // message is null. JSON that cannot be parsed makes Gson throw out of apply.
                Observable.error(MxHttpException(Gson().fromJson(errStr, ErrorBody::class.java).message ?: "出错了"))
            }
        }
    }
}
