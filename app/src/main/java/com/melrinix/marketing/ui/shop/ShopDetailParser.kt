/*
 * Converts a Retrofit shop-detail response into an RxJava Single, for use as a flatMap step. A
 * successful response emits its body. An error response emits MxHttpException carrying the message
 * parsed from the JSON error body.
 */
package com.melrinix.marketing.ui.shop

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.ShopDetail
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

import retrofit2.Response

/**
 * 店铺详情的数据解析, 转换网络ErrorBody
 */
object ShopDetailParser : Function<Response<ShopDetail>, SingleSource<out ShopDetail>> {

    override fun apply(t: Response<ShopDetail>): SingleSource<out ShopDetail> {
        if (t.isSuccessful) {
            // An empty successful body falls back to a reflectively created instance, so
            // ShopDetail needs an accessible no-arg constructor.
            return Single.just(t.body() ?: ShopDetail::class.java.newInstance())
        } else {
            val errorBodyStr = t.errorBody()?.string()
                ?: return Single.error(MxHttpException("网络异常"))
            val errorBody = Gson().fromJson<ErrorBody>(errorBodyStr, ErrorBody::class.java)
            return Single.error(MxHttpException(errorBody.message ?: "出错了"))
        }
    }
}
