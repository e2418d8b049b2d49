/*
 * Parses the Retrofit response for a JZB-source car order into a Single of CreateOrderModel. Its
 * logic matches the simple-source parser, so each endpoint keeps its own parser object.
 */
package com.melrinix.marketing.ui.buy

import com.melrinix.marketing.model.CreateOrderModel
import com.melrinix.marketing.model.ErrorBody
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import retrofit2.Response

object SimpleCarJzbCreateOrderParser : Function<Response<CreateOrderModel>, SingleSource<out CreateOrderModel>> {

    override fun apply(t: Response<CreateOrderModel>): SingleSource<out CreateOrderModel> {
        return when {
            // Success always emits one model; an absent body is replaced by a reflectively created
            // default.
            t.isSuccessful -> Single.just(t.body() ?: CreateOrderModel::class.java.newInstance())
            else -> {
                // The error body's JSON supplies the message when present; otherwise generic or
                // network-error text is used.
                t.errorBody()?.string()?.let { body ->
                    val mxBody = Gson().fromJson(body, ErrorBody::class.java)
                    Single.error(MxHttpException(mxBody.message ?: "出错了"))
                } ?: Single.error(MxHttpException("网络异常"))
            }
        }
    }

}
