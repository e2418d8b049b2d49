/*
 * Supplies the service list to BaseListViewModel as one page. getList ignores currentPage and
 * params and calls Api.getHomeServiceShow. A failed HTTP response becomes an MxHttpException that
 * carries the server's message. The list is wrapped in an MxPage that never has more pages.
 */
package com.melrinix.marketing.ui.service

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.service.adapter.ServiceShow
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single

class ServiceShowViewModel : BaseListViewModel<ServiceShow>() {
    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<ServiceShow>> {
        return Api.getHomeServiceShow()
            .flatMap { response ->
                if (response.isSuccessful)
                    // A successful response with no body becomes an empty list, not an error.
                    Single.just(response.body() ?: emptyList<ServiceShow>())
                else
                    response.errorBody()?.string()?.let {
                        // The error body is parsed as ErrorBody JSON. A null message falls back to
                        // a generic text, and a missing error body gives a network-error text. A
                        // Gson failure thrown inside flatMap also reaches the subscriber as an
                        // error.
                        Single.error(
                            MxHttpException(
                                Gson().fromJson(
                                    it,
                                    ErrorBody::class.java
                                ).message ?: "出错了"
                            )
                        )
                    } ?: Single.error(MxHttpException("网络异常"))
            }
            .map {
                object : MxPage<ServiceShow> {
                    /**
                     * Always false, which matches the load-more setting that ServiceActivity turns
                     * off.
                     */
                    override fun hasMore() = false
                    override fun getPageList() = it
                    override fun getCompanionObject() = null
                }
            }
    }
}
