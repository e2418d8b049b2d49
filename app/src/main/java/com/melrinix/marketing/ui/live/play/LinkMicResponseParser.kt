/*
 * Turns a Retrofit response into a Single for the link-mic apply call. A successful response emits
 * its body, or a new LinkMicApplyBean when the body is null. A failed one emits an MxHttpException
 * with the server's ErrorBody message. Fixed fallback text is used when the error body or its
 * message is missing.
 */
package com.melrinix.marketing.ui.live.play

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.LinkMicApplyBean
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import retrofit2.Response

class LinkMicResponseParser<T> : Function<Response<T>, SingleSource<out T>> {
    override fun apply(response: Response<T>): SingleSource<out T> {
        if (response.isSuccessful) {
            return Single.just(response.body() ?: LinkMicApplyBean::class.java.newInstance() as T)
        } else {
            val errorString = response.errorBody()?.string()
                ?: return Single.error(MxHttpException("网络异常"))
            val errorObj: ErrorBody = Gson().fromJson(errorString, ErrorBody::class.java)
            return Single.error(MxHttpException(errorObj.message ?: "出错了"))
        }
    }
}
