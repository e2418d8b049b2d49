/*
 * Turns a Retrofit response into a stream that either emits the pay bean or fails with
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

object WeiXinPayResponseParser : Function<Response<WeiXInPayBean>, ObservableSource<WeiXInPayBean>> {
    override fun apply(t: Response<WeiXInPayBean>): ObservableSource<WeiXInPayBean> {
        val bean: Observable<WeiXInPayBean> = if (t.isSuccessful) {

            // A successful response with no body emits an empty bean created by reflection, which
            // needs a no-argument constructor.
            t.body()?.let {

                Observable.just(it)
            } ?: Observable.just(WeiXInPayBean::class.java.newInstance())
        } else {
            // A missing error body gives the network fallback message, and a null ErrorBody or a
            // null message gives the generic fallback.
            val json = t.errorBody()?.string()
            json?.let {

                val javaBean = Gson().fromJson(it, ErrorBody::class.java)
                Observable.error(MxHttpException(javaBean?.message ?: "出错了"))
            } ?: Observable.error(MxHttpException("网络异常"))
        }
        return bean
    }
}
