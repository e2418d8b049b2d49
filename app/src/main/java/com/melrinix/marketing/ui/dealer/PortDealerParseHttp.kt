/*
 * Turns a Retrofit response into a Single. A successful body passes through, and a success with no
 * body becomes a new instance of emptyType. On failure, the error body is parsed as JSON and its
 * message is emitted as an MxHttpException.
 */
package com.melrinix.marketing.ui.dealer

import com.melrinix.marketing.model.ErrorBody
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import retrofit2.Response

// emptyType 用于成功但无返回体时创建默认值
class PortDealerParseHttp<T>(private val emptyType: Class<*>) : Function<Response<out T>, SingleSource<out T>> {
    override fun apply(t: Response<out T>): SingleSource<out T> {
        return if (t.isSuccessful) {
            @Suppress("UNCHECKED_CAST")
            Single.just(t.body() ?: emptyType.newInstance() as T)
        } else {
            // 服务器异常返回，取错误信息作为提示消息
            val errorString = t.errorBody()?.string()
            if (errorString == null) {
                Single.error(MxHttpException("网络异常"))
            } else {
                val errorBody = Gson().fromJson<ErrorBody>(errorString, ErrorBody::class.java)
                val msg = errorBody.message ?: "出错了"
                Single.error(MxHttpException(msg))
            }
        }
    }
}
