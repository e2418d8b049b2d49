/*
 * Parses the WeChat service-fee response into an Observable: a successful status emits the
 * WeiXInPayBean, or a new empty one when the body is null, and a failed status emits
 * MxHttpException.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.WeiXInPayBean
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import retrofit2.Response

class PayWxResponseParser : Function<Response<WeiXInPayBean>, ObservableSource<out WeiXInPayBean>> {
    override fun apply(t: Response<WeiXInPayBean>): ObservableSource<out WeiXInPayBean> {
        return if (t.isSuccessful) {
            Observable.just(t.body() ?: WeiXInPayBean::class.java.newInstance())
        } else {
            // With no error body the message is "网络异常"; an ErrorBody without a message gives
            // "出错了".
            Observable.error(t.errorBody()?.string()?.run {
                // 服务器返回错误 使用Gson转换
                MxHttpException(Gson().fromJson(this, ErrorBody::class.java)
                    .message
                    ?: "出错了")
            } ?: MxHttpException("网络异常"))
        }
    }

    companion object {
        val INSTANCE = PayWxResponseParser()
    }
}
