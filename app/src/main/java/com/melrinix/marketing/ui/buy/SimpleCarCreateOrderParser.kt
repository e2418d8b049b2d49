/*
 * Parses the Retrofit response for a simple-source car order into a Single of CreateOrderModel.
 * The success body passes through, and error replies become MxHttpException with the server's
 * message where one exists.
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

object SimpleCarCreateOrderParser : Function<Response<CreateOrderModel>, SingleSource<out CreateOrderModel>> {

    override fun apply(t: Response<CreateOrderModel>): SingleSource<out CreateOrderModel> {
        return when {
            // A null body on success becomes a CreateOrderModel made by its no-argument
            // constructor instead of a null emission.
            t.isSuccessful -> Single.just(t.body() ?: CreateOrderModel::class.java.newInstance())
            else -> {
                // The message fallback runs in two steps: a null ErrorBody message gives the
                // generic text, and no error body at all gives the network text.
                t.errorBody()?.string()?.let { body ->
                    val mxBody = Gson().fromJson(body, ErrorBody::class.java)
                    Single.error(MxHttpException(mxBody.message ?: "出错了"))
                } ?: Single.error(MxHttpException("网络异常"))
            }
        }
    }


}
