/*
 * Maps any thrown error to a fixed user-facing message by checking its type in order.
 * returnErrorInfo wraps that message in a new MxHttpException.
 */
package com.mx.draberex.net

import com.google.gson.JsonSyntaxException
import java.io.IOException
import retrofit2.HttpException

fun handlerErrorInfo(error: Throwable): String =
    when (error) {
        is MxHttpException -> error.errorMsg ?: "出错了"
        is JsonSyntaxException -> "数据解析出错"
        is NullPointerException -> "客户端开小差了，工程师正在修复中..."
        is HttpException -> {
            val code = error.code()
            // Status 404 gives the request-failed text, and exactly 500 gives the service text.
            // 503, or any other code outside 400 to 500, gives the network text.
            when (code) {
                in 400..499 -> "请求失败"
                in 500..500 -> "服务异常"
                else -> "网络连接异常"
            }
        }

        is IOException -> "网络连接异常"
        else -> "出错了"
    }

fun returnErrorInfo(error: Throwable): Throwable = MxHttpException(handlerErrorInfo(error))

/**
 * Extension form of [handlerErrorInfo], e.g. `e.handlerErrorInfo()`.
 */
@JvmName("handlerErrorInfoOf")
fun Throwable.handlerErrorInfo(): String = handlerErrorInfo(this)
