/*
 * Observable counterpart of the car-detail parser, matching Api.getCarDetailShow, which yields
 * Observable responses. Success emits the body once, and other statuses emit MxHttpException; the
 * simple-car repository then applies singleOrError.
 */
package com.melrinix.marketing.ui.buy

import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.model.ErrorBody
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import retrofit2.Response

object SimpleCarCarDetailParser : Function<Response<CarDetailShow>, ObservableSource<out CarDetailShow>> {

    override fun apply(it: Response<CarDetailShow>): ObservableSource<out CarDetailShow> {
        return when {
            // Emits exactly one item on success, even for an empty body, so singleOrError
            // downstream does not fail for lack of a value.
            it.isSuccessful -> Observable.just(it.body() ?: CarDetailShow::class.java.newInstance())
            else -> {
                it.errorBody()?.string()?.let { body ->
                    val mxBody = Gson().fromJson(body, ErrorBody::class.java)
                    // Without an error body the fallback network-error text is used; with one, the
                    // parsed message or a generic text is used.
                    Observable.error(MxHttpException(mxBody.message ?: "出错了"))
                } ?: Observable.error(MxHttpException("网络异常"))
            }
        }
    }

}
