/*
 * OkHttp interceptor that forwards each request unchanged and, when logging is on, writes one
 * debug entry with the method, URL, request body and response body. The response text is read from
 * a copy, so the real response stays readable downstream.
 */
package com.melrinix.marketing.net

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import java.nio.charset.Charset

class LogInterceptor(private val isShowLog: Boolean) : Interceptor {

    private val TAG = "HttpLog"

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request()
        // The call runs before logging, so a call that throws here logs nothing.
        val response = chain.proceed(builder)
        if (isShowLog) {
            Log.d(
                TAG,
                String.format(
                    " \n=============================================================\n" + "=请求方法：%s\n" + "=请求地址：%s\n" + "=请求参数：%s\n" + "=请求响应：%s\n" + "=============================================================",
                    builder.method(),
                    builder.url(),
                    getRequestInfo(builder),
                    getResponseInfo(response)
                )
            )
        }
        return response
    }

    fun getRequestInfo(builder: Request?): String {
        if (builder == null) return ""
        val body = builder.body()
        var stringBody = ""
        try {
            val requestBuffer = Buffer()
            // A request without a body leaves the buffer empty, which gives an empty string.
            body?.writeTo(requestBuffer)
            stringBody = requestBuffer.readString(Charset.forName("utf-8"))
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return stringBody
    }

    fun getResponseInfo(response: Response?): String {
        // Failed responses are logged with empty response text.
        if (response == null || !response.isSuccessful) return ""
        val body = response.body()
        val length = body?.contentLength()
        val source = body?.source()
        try {
            // Requesting Long.MAX_VALUE bytes loads the whole body into the source's buffer
            // without consuming it.
            source?.request(Long.MAX_VALUE)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val responseBuffer = source?.buffer

        val charset = Charset.forName("utf-8")
        if (length != 0L) {
            // Reading a clone leaves that buffer intact for the caller. An unknown length (-1) is
            // still read.
            return responseBuffer?.clone()?.readString(charset).toString()
        }
        return ""
    }

}
