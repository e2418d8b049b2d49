/*
 * Turns the Retrofit response for the car constants into an Observable. Success emits the body.
 * Failure emits an MxHttpException carrying the message parsed from the JSON error body, or fixed
 * text when no message is available.
 */
package com.melrinix.marketing.ui.order

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import retrofit2.Response

internal object ConstantsResponseMapper :
    Function<Response<CreateCarConstants>, ObservableSource<CreateCarConstants>> {
    override fun apply(it: Response<CreateCarConstants>): ObservableSource<CreateCarConstants> {
        return if (it.isSuccessful) {
            // An empty successful body still emits a reflectively created default instance, so
            // subscribers never see null.
            Observable.just(it.body() ?: CreateCarConstants::class.java.newInstance())
        } else {
            // Without an error body the let is skipped and the elvis emits the network-error
            // exception.
            it.errorBody()?.string()?.let { s ->
                val errorBody = Gson().fromJson(s, ErrorBody::class.java)
                val msg = errorBody.message ?: "出错了"
                Observable.error(MxHttpException(msg))
            } ?: Observable.error(MxHttpException("网络异常"))
        }
    }
}
