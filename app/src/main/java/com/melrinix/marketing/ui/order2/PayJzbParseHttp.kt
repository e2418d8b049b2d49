/*
 * Maps a Retrofit response to a Single for use in a flatMap, so that HTTP failures reach
 * subscribers as MxHttpException errors.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.PayStatus
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import retrofit2.Response

/**
 * 解析接口实体，响应体为空时返回新的PayStatus，失败时把错误信息包装为MxHttpException
 */
private class PayJzbParseHttp<T> : Function<Response<T>, SingleSource<out T>> {
    override fun apply(it: Response<T>): SingleSource<out T> {
        return if (it.isSuccessful) {
            // The fallback is built through PayStatus's no-argument constructor and cast to T
            // without a check.
            Single.just(it.body() ?: PayStatus::class.java.newInstance() as T)
        } else {
            // With no error body, the Single fails with a fixed network message. Otherwise the
            // body text is read once and parsed as JSON.
            val errorInfo = it.errorBody()?.string() ?: return Single.error(MxHttpException("网络异常"))
            val error = Gson().fromJson(errorInfo, ErrorBody::class.java)
            // If Gson returns null, as it does for empty input, or the message is null, a fixed
            // fallback message is used.
            Single.error(MxHttpException(error?.message ?: "出错了"))
        }
    }
}
