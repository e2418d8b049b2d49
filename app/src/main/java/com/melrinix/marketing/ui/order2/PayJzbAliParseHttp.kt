/*
 * Turns a Retrofit response for the Jzb Alipay request into an Observable that emits the body on
 * success or an MxHttpException on failure.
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

/**
 * Jzb服务支付宝支付结果转换
 */
object PayJzbAliParseHttp : Function<Response<out Any>, ObservableSource<out Any>> {
    override fun apply(it: Response<out Any>): ObservableSource<out Any> {
        return if (it.isSuccessful) {
            // A null body becomes a new aliPayBean built with its no-argument constructor, since
            // Observable.just does not accept null.
            Observable.just(it.body() ?: aliPayBean::class.java.newInstance())
        } else {
            // The error JSON is parsed as ErrorBody; a missing message and a missing error body
            // each get their own fixed text.
            it.errorBody()?.string()?.let { msg ->
                Observable.error(
                        MxHttpException(
                                Gson().fromJson(msg, ErrorBody::class.java).message
                                        ?: "出错了"
                        )
                )
            } ?: Observable.error(MxHttpException("网络异常"))
        }
    }
}
