/*
 * Adapts a Retrofit response for flatMap, so that the HTTP status becomes either a success or an
 * error in the Rx stream.
 */
package com.melrinix.marketing.ui.order2.dialog

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.ui.order2.model.SupervisionFee
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import retrofit2.Response

// Unwraps the HTTP response: an empty body yields a fresh instance, a failure carries the server's error message.
object SupervisionFeeParser : Function<Response<SupervisionFee>, SingleSource<out SupervisionFee>> {

    override fun apply(response: Response<SupervisionFee>) = if (response.isSuccessful) {
        // newInstance needs SupervisionFee to have a public no-argument constructor.
        Single.just(response.body() ?: SupervisionFee::class.java.newInstance())
    } else {

        // errorBody is read once through string(); with no body, the error carries a fixed network
        // message.
        val body = response.errorBody()?.string()
        if (body == null) {

            Single.error<SupervisionFee>(MxHttpException("网络异常"))
        } else {

            val error = Gson().fromJson(body, ErrorBody::class.java)
            // A parsed body with a null message falls back to a generic text.
            Single.error<SupervisionFee>(MxHttpException(error.message ?: "出错了"))
        }
    }
}
