/*
 * Parses the response of the no-payment order confirmation into an Observable: a successful status
 * emits the body, or a new aliPayBean when none is returned; a failed status emits
 * MxHttpException.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.aliPayBean
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import retrofit2.Response

class PaySelfResponseParser : Function<Response<aliPayBean>, ObservableSource<out aliPayBean>> {
    override fun apply(t: Response<aliPayBean>): ObservableSource<out aliPayBean> {
        return if (t.isSuccessful) {
            Observable.just(t.body() ?: aliPayBean::class.java.newInstance())
        } else {
            // The message comes from the Gson-parsed ErrorBody, falling back to "出错了", or to
            // "网络异常" when the error body is missing.
            Observable.error(t.errorBody()?.string()?.run {
                // 服务器返回错误 使用Gson转换
                MxHttpException(Gson().fromJson(this, ErrorBody::class.java)
                    .message
                    ?: "出错了")
            } ?: MxHttpException("网络异常"))
        }
    }

    companion object {
        val INSTANCE = PaySelfResponseParser()
    }
}
