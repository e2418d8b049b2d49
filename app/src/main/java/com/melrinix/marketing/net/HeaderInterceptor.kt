/*
 * Adds fixed platform and api-version headers, plus user-agent, access-token, deviceId and mobile
 * values read from AppHolder, to each request before forwarding it. addHeader appends, so any
 * same-named header already on the request is kept alongside.
 */
package com.melrinix.marketing.net

import com.melrinix.marketing.app.AppHolder

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = chain.request().newBuilder()
                .addHeader("platform", "ANDROID")
                .addHeader("api-version", "6")
                .addHeader("user-agent", AppHolder.versionCode)
                .addHeader("access-token", AppHolder.token)
                .addHeader("deviceId", AppHolder.appGuid)
                .addHeader("mobile", AppHolder.phone)
                .build()
        return chain.proceed(newRequest)
    }
}
