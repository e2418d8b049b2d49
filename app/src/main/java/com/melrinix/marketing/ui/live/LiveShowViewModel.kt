/*
 * Loads the live home page for a port and publishes the results to the UI through
 * BehaviorSubjects, so late subscribers get the latest value straight away. changeCity resolves a
 * port id from the city when none is given, then calls getHomePage. getHomePage rebuilds the
 * per-navigation state map and updates the viewer counts. refreshViewCount asks again only for the
 * counts, using the port stored by changeCity. Each request turns a failed response into an
 * MxHttpException and is disposed through AutoDispose with this view model.
 */
package com.melrinix.marketing.ui.live

import com.melrinix.marketing.model.CommonPort
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.live.manage.LiveHomePage
import com.melrinix.marketing.ui.live.manage.LivePageState
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseViewModel
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

/**
 * 直播业务 VM
 */
class LiveShowViewModel : BaseViewModel() {
    private val homePage = BehaviorSubject.create<LiveHomePage>()

    /**
     * One subject per navbar id, filled on each home page load; observeHomeNavState hands these
     * out.
     */
    private val homePageMap = HashMap<String, BehaviorSubject<LivePageState>>()

    /**
     * Pair of localDealerCount and viewCount, seeded with "0" to "0" so requireValue always has a
     * value to copy from.
     */
    private val viewCountState = BehaviorSubject.createDefault("0" to "0")

    /**
     * Stays empty until changeCity runs; refreshViewCount sends whatever is stored here.
     */
    private var currentPortId: String = ""

    fun observeHomePage(): Observable<LiveHomePage> {
        // Repeats are filtered by LiveHomePage equality, so an equal reload emits nothing new.
        return homePage.hide().distinctUntilChanged()
    }

    fun observeViewCount(): Observable<Pair<String, String>> {
        return viewCountState.hide().distinctUntilChanged()
    }

    /**
     * Returns null for an id missing from the last loaded navbar, including before the first load.
     */
    fun observeHomeNavState(navId: String): Observable<LivePageState>? {
        return homePageMap[navId]?.hide()?.distinctUntilChanged()
    }

    fun changeCity(city: String, portId: String?) {
        // Both null and "" take the lookup path, so an empty id is never sent as a port.
        if (portId.isNullOrEmpty()) {
            Api.getPortId(city)
                .flatMap {
                    if (it.isSuccessful) {
                        // A null body is replaced by a reflective no-arg instance, which needs
                        // CommonPort to have such a constructor.
                        Single.just(it.body() ?: CommonPort::class.java.newInstance())
                    } else {
                        // A null error body becomes "网络异常"; otherwise the JSON message is used,
                        // falling back to "出错了" when it is null.
                        val errorString = it.errorBody()?.string()
                        if (errorString == null) {
                            Single.error<CommonPort>(MxHttpException("网络异常"))
                        } else {
                            val errorObj: ErrorBody = Gson().fromJson(errorString, ErrorBody::class.java)
                            Single.error<CommonPort>(MxHttpException(errorObj.message ?: "出错了"))
                        }
                    }
                }
                .doOnSubscribe { showLoadingDialog() }
                .`as`(AutoDispose.autoDisposable<CommonPort>(this))
                .subscribe(
                    {
                        // Stored before the load so later refreshViewCount calls reuse this port.
                        currentPortId = it.portId
                        getHomePage(it.portId)
                    }, {
                        // On failure the port is not stored and no home page is requested.
                        showErrorDialog(handlerErrorInfo(it))
                    }
                )
        } else {
            currentPortId = portId
            getHomePage(portId)
        }
    }

    fun getHomePage(portId: String) {
        Api.getLiveHomePage(portId)
            .flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body() ?: LiveHomePage::class.java.newInstance())
                } else {
                    val errorString = it.errorBody()?.string()
                    if (errorString == null) {
                        Single.error<LiveHomePage>(MxHttpException("网络异常"))
                    } else {
                        val errorObj: ErrorBody = Gson().fromJson(errorString, ErrorBody::class.java)
                        Single.error<LiveHomePage>(MxHttpException(errorObj.message ?: "出错了"))
                    }
                }
            }
            .doOnSubscribe { showLoadingDialog() }
            .doOnSuccess {
                // The map is emptied first, so the copy branch below only runs when an id repeats
                // within one navbar. Streams fetched earlier keep the old subjects.
                homePageMap.clear()
                // Only the counts are replaced; a null viewCount becomes "0" while
                // localDealerCount is passed as is.
                viewCountState.requireValue().let { count ->
                    viewCountState.onNext(
                        count.copy(first = it.localDealerCount, second = it.viewCount ?: "0")
                    )
                }
                it.navbar.forEach { nav ->
                    homePageMap[nav.id]?.requireValue()?.let { state ->
                        homePageMap[nav.id]?.onNext(
                            state.copy(
                                portId = it.portId,
                                navId = nav.id,
                                isLiveGroup = nav.isLiveGroup,
                                isSecondLevel = nav.isSecondLevel,
                                tags = it.tagList,
                                navName = nav.nameCn,
                                liveGroupType = nav.liveGroupType,
                                shopCategoryList = nav.shopCategoryList
                            )
                        )
                    } ?: kotlin.run {
                        // A new subject seeded with the nav entry plus the page-wide portId and
                        // tagList.
                        homePageMap[nav.id] = BehaviorSubject.createDefault(
                            LivePageState(
                                portId = it.portId,
                                navId = nav.id,
                                navName = nav.nameCn,
                                liveGroupType = nav.liveGroupType,
                                isLiveGroup = nav.isLiveGroup,
                                isSecondLevel = nav.isSecondLevel,
                                tags = it.tagList,
                                shopCategoryList = nav.shopCategoryList
                            )
                        )
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable<LiveHomePage>(this))
            .subscribe(
                {
                    // The loading dialog from doOnSubscribe is closed only here; the error path
                    // shows an error dialog instead.
                    dismissDialog()
                    homePage.onNext(it)
                }, {
                    showErrorDialog(handlerErrorInfo(it))
                }
            )
    }

    fun refreshViewCount() {
        // No loading dialog and no homePage emission; only the count pair is refreshed from a full
        // home page response.
        Api.getLiveHomePage(currentPortId)
            .flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body() ?: LiveHomePage::class.java.newInstance())
                } else {
                    val errorString = it.errorBody()?.string()
                    if (errorString == null) {
                        Single.error<LiveHomePage>(MxHttpException("网络异常"))
                    } else {
                        val errorObj: ErrorBody = Gson().fromJson(errorString, ErrorBody::class.java)
                        Single.error<LiveHomePage>(MxHttpException(errorObj.message ?: "出错了"))
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable<LiveHomePage>(this))
            .subscribe(
                {
                    // The error handler is empty, so a failed refresh keeps the old counts and
                    // shows nothing.
                    viewCountState.requireValue().let { count ->
                        viewCountState.onNext(
                            count.copy(first = it.localDealerCount, second = it.viewCount ?: "0")
                        )
                    }
                }, {
                }
            )
    }
}
