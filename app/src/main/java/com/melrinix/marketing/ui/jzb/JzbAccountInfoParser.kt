/*
 * Converts a Retrofit account response into an RxJava Single for use in flatMap after the request:
 * success emits the body, and failure emits an MxHttpException carrying the server's error message
 * when one can be read.
 */
package com.melrinix.marketing.ui.jzb

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.ui.jzb.model.JzbAccount
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import retrofit2.Response

// Turns the account response into its body (an empty account if missing) or an MxHttpException
object JzbAccountInfoParser : Function<Response<JzbAccount>, SingleSource<out JzbAccount>> {
    override fun apply(it: Response<JzbAccount>): SingleSource<out JzbAccount> {
        return if (it.isSuccessful) {
            // The reflective fallback needs JzbAccount to have a public no-argument constructor,
            // or newInstance throws.
            Single.just(it.body() ?: JzbAccount::class.java.newInstance())
        } else {
            val errorBody = it.errorBody()?.string()
                    ?: return Single.error(MxHttpException("网络异常"))
            val body = Gson().fromJson<ErrorBody>(
                    errorBody,
                    ErrorBody::class.java
            )
            Single.error(MxHttpException(body.message ?: "出错了"))
        }
    }

}
