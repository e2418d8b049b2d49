/*
 * Backs the company activity list. Pages come from getList through the shared parsePage helper.
 * Banner lists are fetched separately on demand and pushed through a PublishSubject, and a failed
 * fetch turns into an empty list rather than an error.
 */
package com.melrinix.marketing.ui.active

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.active.adapter.CompanyActiveModel
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class CompanyActiveViewModel : BaseListViewModel<CompanyActiveModel>() {
    private val bannerState: PublishSubject<List<ActiveBanner>> =
        PublishSubject.create<List<ActiveBanner>>()

    fun observeBannerState(): Observable<List<ActiveBanner>> {
        // Drops a list equal to the one just emitted, so two failed fetches in a row clear the
        // banner only once.
        return bannerState.hide().distinctUntilChanged()
    }

    /**
     * A failed response with no error body becomes MxHttpException with a fixed message. Otherwise
     * the server's message, or a fallback, is wrapped before onErrorReturnItem turns it into an
     * empty list.
     */
    fun getBanner(portId: String) {
        Api.getActiveBanner(portId, 2)
            .flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body() ?: emptyList<ActiveBanner>())
                } else {
                    val errorBody = it.errorBody()?.string()
                        ?: return@flatMap Single.error<List<ActiveBanner>>(MxHttpException("网络异常"))
                    val gson = Gson()
                    val failureReasonBean = gson.fromJson(errorBody, ErrorBody::class.java)
                    Single.error(MxHttpException(failureReasonBean.message ?: "出错了"))
                }
            }
            .onErrorReturnItem(emptyList())
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe({
                bannerState.onNext(it)
            }, {
                // errors are already turned into an empty list above
            })
    }

    override fun getList(
        currentPage: Int,
        params: HashMap<String, String>
    ): Single<MxPage<CompanyActiveModel>> {
        val portId = params["portId"]
        // Requests pages of 20, and a missing portId is passed on as null.
        return Api.getActiveCompanyList(currentPage, 20, portId)
            .parsePage()
    }
}
