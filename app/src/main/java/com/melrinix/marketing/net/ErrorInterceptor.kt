/*
 * Rewrites every non-successful HTTP response so its body is always an ErrorBody JSON. A parsed
 * errorCode of "001", "002" or "004" also posts a UserKickEvent on MxGlobal.bus. That event
 * carries the server message, or a default re-login message when the server message is null or
 * empty.
 */
package com.melrinix.marketing.net

import com.melrinix.marketing.event.UserKickEvent
import com.melrinix.marketing.model.ErrorBody
import com.google.gson.Gson
import com.mx.draberex.app.MxGlobal

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * 描述：错误回传
 */

class ErrorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())
        if (!response.isSuccessful) {
            val mediaType = response.body()?.contentType()
            // string() consumes the original body, so each path below must attach a freshly built
            // body.
            val string = response.body()?.string()
            val gson = Gson()
            try {
                val errorBody = gson.fromJson(string, ErrorBody::class.java)
                // 用户失效事件
                if (errorBody.errorCode == "001" || errorBody.errorCode == "002" || errorBody.errorCode == "004") {
                    MxGlobal.bus.post(UserKickEvent(errorBody.message.takeIf { !it.isNullOrEmpty() } ?: "登录信息已失效, 请重新登录"))
                }
                val body = ResponseBody.create(mediaType, gson.toJson(errorBody))
                response = response.newBuilder().body(body).build()
            } catch (e: Throwable) {
                // A null or non-JSON body lands here. Gson returns null for null input, so the
                // errorCode access throws. The caller then sees code "-1" with a generic network
                // message.
                val errorBody = ErrorBody().apply {
                    errorCode = "-1"
                    message = "网络异常"
                }
                val body = ResponseBody.create(mediaType, gson.toJson(errorBody))
                response = response.newBuilder().body(body).build()
            }
        }
        return response
    }
}
