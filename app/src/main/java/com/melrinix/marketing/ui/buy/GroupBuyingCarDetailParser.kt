/*
 * Turns a Retrofit response for group-buying car details into a Single. It emits the body on HTTP
 * success and fails with MxHttpException otherwise; the group-buying repository plugs it into
 * flatMap.
 */
package com.melrinix.marketing.ui.buy

import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.model.ErrorBody
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import retrofit2.Response

object GroupBuyingCarDetailParser : Function<Response<CarDetailShow>, SingleSource<out CarDetailShow>> {

    override fun apply(it: Response<CarDetailShow>): SingleSource<out CarDetailShow> {
        return when {
            // A successful reply without a body still emits a value, a CarDetailShow built by
            // reflection through its no-argument constructor.
            it.isSuccessful -> Single.just(it.body() ?: CarDetailShow::class.java.newInstance())
            else -> {
                it.errorBody()?.string()?.let { body ->
                    val mxBody = Gson().fromJson(body, ErrorBody::class.java)
                    // The server's message wins; a null message falls back to a generic error
                    // text, and a missing error body falls back to a network-error text.
                    Single.error(MxHttpException(mxBody.message ?: "出错了"))
                } ?: Single.error(MxHttpException("网络异常"))
            }
        }
    }

}
