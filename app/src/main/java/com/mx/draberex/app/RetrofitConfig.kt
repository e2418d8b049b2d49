/*
 * init stores both URLs and builds the Retrofit instance; calling it again replaces the instance
 * and the URLs.
 */
package com.mx.draberex.app

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网络配置：接口地址、直播分享地址和Retrofit实例，由应用启动时 [init]
 */
object RetrofitConfig {
    var baseUrl: String = ""
    var baseLiveUrl: String = ""

    /**
     * Null until [init] runs; the Api objects create their services from it on first use.
     */
    var retrofit: Retrofit? = null

    fun init(baseUrl: String, baseLiveUrl: String, client: OkHttpClient) {
        this.baseUrl = baseUrl
        this.baseLiveUrl = baseLiveUrl
        // Bodies go through Gson, and createAsync makes the RxJava calls run on OkHttp's own
        // dispatcher instead of blocking the subscribing thread.
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .build()
    }
}
