/*
 * Serves as a flatMap step after a Retrofit call, so that a failed HTTP status reaches subscribers
 * through onError as an MxHttpException.
 */
package com.melrinix.marketing.ui.jzb

import com.melrinix.marketing.model.ErrorBody
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

import retrofit2.Response

// Turns an HTTP response into its body, or into an error carrying the server's message
@Suppress("UNCHECKED_CAST")
class CityListParser<T> : Function<Response<T>, SingleSource<out T>> {
    override fun apply(it: Response<T>): SingleSource<out T> {
        return when {
            // A null body becomes a new ArrayList cast unchecked to T, so this suits only
            // list-typed responses.
            it.isSuccessful -> Single.just(it.body() ?: ArrayList::class.java.newInstance() as T)
            else -> {
                // The error body is read as ErrorBody JSON; with no body, or no message in it, a
                // fixed fallback text is used.
                it.errorBody()?.string()?.let { response ->
                    val response =
                        Gson().fromJson(response, ErrorBody::class.java)
                    Single.error(MxHttpException(response.message ?: "出错了"))
                } ?: Single.error(MxHttpException("网络异常"))
            }
        }
    }
}
