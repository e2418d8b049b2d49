/*
 * Turns a Retrofit response for the earnest payment into a Single that emits the body on success
 * or an MxHttpException with the server's message on failure.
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
 * 处理定金支付返回结果
 */
object PayEarnestParseHttp : Function<Response<out Any>, SingleSource<out Any>> {
    override fun apply(it: Response<out Any>): SingleSource<out Any> {
        return if (it.isSuccessful) {
            // A null body becomes a new ResultOrderPayEarnest built through its no-argument
            // constructor, since Single.just does not accept null.
            Single.just(it.body() ?: ResultOrderPayEarnest::class.java.newInstance())
        } else {
            it.errorBody()?.string()?.let { msg ->
                Single.error(MxHttpException(Gson().fromJson(msg, ErrorBody::class.java).message ?: "出错了"))
            } ?: Single.error(MxHttpException("网络异常"))
        }
    }
}
