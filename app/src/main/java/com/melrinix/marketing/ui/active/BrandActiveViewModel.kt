/*
 * Loads brand-activity car rows page by page for the base list view model. It also publishes two
 * side streams: banner lists fetched on request, and the brand and region lists that come with the
 * first page. Both are PublishSubjects exposed read-only through hide(), so a screen sees only
 * values emitted after it subscribes. Banner fetches run inside this class, while list requests
 * are returned as Singles for the base class to run.
 */
package com.melrinix.marketing.ui.active

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.PageModel
import com.melrinix.marketing.ui.active.adapter.ActiveCarModel
import com.melrinix.marketing.ui.active.adapter.BrandActiveBean
import com.melrinix.marketing.ui.active.adapter.BrandActiveCompanion
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class BrandActiveViewModel : BaseListViewModel<ActiveCarModel>() {
    /**
     * Hot stream with no cached value, so a subscriber attached after a fetch completes misses
     * that result.
     */
    private val bannerState: PublishSubject<List<ActiveBanner>> =
        PublishSubject.create<List<ActiveBanner>>()

    private val activeCompanionState: PublishSubject<BrandActiveCompanion> =
        PublishSubject.create<BrandActiveCompanion>()

    fun observeBannerState(): Observable<List<ActiveBanner>> {
        return bannerState.hide()
    }

    fun observeActiveCompanionState(): Observable<BrandActiveCompanion> {
        return activeCompanionState.hide()
    }

    /**
     * Every failure ends as an empty list, including an HTTP error, a missing or unparsable error
     * body, or a network exception, so the banner is cleared rather than left stale.
     */
    fun getBanner(portId: String) {
        Api.getActiveBanner(portId, 1)
            .flatMap {
                if (it.isSuccessful) {
                    // A successful response with a null body counts as no banners.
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

    /**
     * A filter missing from params is passed to the API as null, and each page asks for 20 cars.
     */
    override fun getList(
        currentPage: Int,
        params: HashMap<String, String>
    ): Single<MxPage<ActiveCarModel>> {
        val portId = params["portId"]
        val brandId = params["brandId"]
        val region = params["region"]

        return Api.getActiveBrandCarList(currentPage, 20, portId, brandId, region)
            .flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body() ?: BrandActiveBean())
                } else {
                    val errorBody = it.errorBody()?.string()
                        ?: return@flatMap Single.error<BrandActiveBean>(MxHttpException("网络异常"))
                    val gson = Gson()
                    val failureReasonBean = gson.fromJson(errorBody, ErrorBody::class.java)
                    Single.error(MxHttpException(failureReasonBean.message ?: "出错了"))
                }
            }
            .map {
                PageModel(
                    it.data_car_list,
                    BrandActiveCompanion(
                        it.data_brand_list,
                        it.data_source_region_list
                    )
                )
            }
    }

    /**
     * Only page 1 republishes the filter lists, so loading page 2 onward emits nothing here.
     */
    override fun onCompanionObjectLoaded(any: Any, currentPage: Int) {
        if (currentPage == 1 && any is BrandActiveCompanion) {
            activeCompanionState.onNext(any)
        }
    }
}
