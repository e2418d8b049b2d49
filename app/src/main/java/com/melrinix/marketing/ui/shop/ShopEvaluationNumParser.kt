/*
 * Applies the shop-detail parser's response-to-Single conversion to evaluation-count responses,
 * and ShopEvaluationViewModel chains it with flatMap.
 */
package com.melrinix.marketing.ui.shop

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.ui.shop.adapter.ShopEvaluationNum
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

import retrofit2.Response

/**
 * 评价数量的数据解析, 转换网络ErrorBody
 */
object ShopEvaluationNumParser : Function<Response<ShopEvaluationNum>,  SingleSource<out ShopEvaluationNum>> {
    override fun apply(t: Response<ShopEvaluationNum>): SingleSource<out ShopEvaluationNum> {
        return if (t.isSuccessful) {
            // A null body becomes a reflectively built default, which relies on a public no-arg
            // constructor.
            Single.just(t.body() ?: ShopEvaluationNum::class.java.newInstance())
        } else {
            val json = t.errorBody()?.string()
                ?: return Single.error(MxHttpException("网络异常"))
            val errorBody = Gson().fromJson(json, ErrorBody::class.java)
            Single.error(MxHttpException(errorBody.message ?: "出错了"))
        }
    }
}
