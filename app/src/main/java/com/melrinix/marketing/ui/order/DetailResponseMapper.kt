/*
 * Same mapping as the constants mapper, but for the order detail and as a Single. Success emits
 * the body or a default instance. An error emits an MxHttpException with the server message or
 * fixed text.
 */
package com.melrinix.marketing.ui.order

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.ui.order2.OrderDetailBean
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import retrofit2.Response

internal object DetailResponseMapper :
    Function<Response<OrderDetailBean>, SingleSource<OrderDetailBean>> {
    override fun apply(it: Response<OrderDetailBean>): SingleSource<OrderDetailBean> {
        return if (it.isSuccessful) {
            // A null body becomes a reflectively created default instance instead of null.
            Single.just(it.body() ?: OrderDetailBean::class.java.newInstance())
        } else {
            it.errorBody()?.string()?.let { str ->
                val errorBody = Gson().fromJson(str, ErrorBody::class.java)
                val msg = errorBody.message ?: "出错了"
                Single.error(MxHttpException(msg))
            } ?: Single.error(MxHttpException("网络异常"))
        }
    }
}
