/*
 * Maps a Retrofit response for group-buying order creation to a Single of CreateOrderModel. HTTP
 * success yields the body, and any other status yields an MxHttpException carrying the best
 * available message.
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

object GroupBuyingCreateOrderParser : Function<Response<CreateOrderModel>, SingleSource<out CreateOrderModel>> {

    override fun apply(it: Response<CreateOrderModel>): SingleSource<out CreateOrderModel> {
        return when {
            // An empty successful body is replaced by a reflectively created CreateOrderModel, so
            // subscribers always receive an object.
            it.isSuccessful -> Single.just(it.body() ?: CreateOrderModel::class.java.newInstance())
            else -> {
                // The error body is read once and parsed as ErrorBody JSON; if Gson throws,
                // flatMap passes the exception downstream as an error.
                it.errorBody()?.string()?.let { body ->
                    val mxBody = Gson().fromJson(body, ErrorBody::class.java)
                    Single.error(
                        MxHttpException(mxBody.message ?: "出错了")
                    )
                } ?: Single.error(MxHttpException("网络异常"))
            }
        }
    }
}
