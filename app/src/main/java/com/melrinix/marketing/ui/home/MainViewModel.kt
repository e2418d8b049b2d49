/*
 * Builds the home screen's list of display items and publishes it, along with floating ads, a
 * refreshing marquee and an upgrade-check flag, through subjects that the UI observes.
 * loadHomeData fetches three requests in parallel and combines them into one ordered list held in
 * items. Only after that list is delivered does it fetch the ad and start a five-minute marquee
 * poll. The poll's Disposable is kept so that a repeated load, or clearing the view model, stops
 * the previous timer.
 */
package com.melrinix.marketing.ui.home

import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.SimpleCar
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.home.adapter.ArticleBean
import com.melrinix.marketing.ui.home.adapter.HomeBanner
import com.melrinix.marketing.ui.home.adapter.HomeFunc
import com.melrinix.marketing.ui.home.adapter.HomeMarquee
import com.melrinix.marketing.ui.home.adapter.HomeNewsSingleImg
import com.melrinix.marketing.ui.home.adapter.HomeNewsTitle
import com.melrinix.marketing.ui.home.adapter.HomeSourceTitle
import com.melrinix.marketing.ui.home.adapter.HomeSpaceFooter
import com.melrinix.marketing.ui.home.adapter.HotBrands
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseViewModel
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class MainViewModel : BaseViewModel() {

    /**
     * Reused on every load: cleared and then refilled in display order inside the zip combiner.
     */
    private val items = mutableListOf<Any>()
    /**
     * PublishSubject keeps no last value, so an observer that subscribes after an emission only
     * sees the next one.
     */
    private val itemsSubject = PublishSubject.create<List<Any>>()
    private val homeAdSubject = PublishSubject.create<List<HomeAd>>()
    private val marqueeState = PublishSubject.create<HomeMarquee>()
    private val jzbOlderState = PublishSubject.create<JzbOlderState>()
    /**
     * Not tied to AutoDispose, so it must be disposed by hand in startMarqueeTask and onCleared.
     */
    private var marqueeRefreshTask: Disposable? = null

    fun observeItems(): Observable<List<Any>> = itemsSubject.hide()
    fun observeHomeAd(): Observable<List<HomeAd>> = homeAdSubject.hide()

    /** An account opened before the JZB upgrade, and this phone is its mobile: the upgrade check is due. */
    fun observeJzbOlder(): Observable<JzbOlderState> = jzbOlderState.hide()

    /**
     * Drops a poll result equal to the previous one, as judged by HomeMarquee's equality, so the
     * UI is not redrawn for unchanged content.
     */
    fun observeMarquee(): Observable<HomeMarquee> = marqueeState.hide().distinctUntilChanged()

    /**
     * When refresh is true the full-screen loading state is skipped. A failure of the home bean or
     * marquee request fails the whole load and shows the error view, while a failed source request
     * only leaves the source section out.
     */
    fun loadHomeData(refresh: Boolean) {

        Single.zip(
            Api.getHomeBean().flatMap {
                if (it.isSuccessful) {
                    // A successful response with an empty body falls back to a default HomeBean
                    // instead of a null.
                    Single.just(it.body() ?: HomeBean::class.java.newInstance())
                } else {
                    // If there is no error body, a fixed network message is used. Otherwise the
                    // JSON is parsed as ErrorBody and its message is used, or a generic fallback
                    // when the message is null.
                    val errorInfo = it.errorBody()?.string()
                        ?: return@flatMap Single.error(MxHttpException("网络异常"))
                    val errorBody: ErrorBody = Gson().fromJson(errorInfo, ErrorBody::class.java)
                    Single.error(MxHttpException(errorBody.message ?: "出错了"))
                }
            },
            Api.getHomeMarquee().flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body() ?: HomeMarquee::class.java.newInstance())
                } else {
                    val errorInfo = it.errorBody()?.string()
                        ?: return@flatMap Single.error(MxHttpException("网络异常"))
                    val errorBody: ErrorBody = Gson().fromJson(errorInfo, ErrorBody::class.java)
                    Single.error(MxHttpException(errorBody.message ?: "出错了"))
                }
            },
            Api.getHomeSource().flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body() ?: emptyList<SimpleCar>())
                } else {
                    val errorInfo = it.errorBody()?.string()
                        ?: return@flatMap Single.error(MxHttpException("网络异常"))
                    val errorBody: ErrorBody = Gson().fromJson(errorInfo, ErrorBody::class.java)
                    Single.error(MxHttpException(errorBody.message ?: "出错了"))
                }
            }.map {
                for (bean in it) {
                    bean.initTagList()
                }
                it
            }.onErrorReturnItem(emptyList())
        ) { t1: HomeBean, t2: HomeMarquee, t3: List<SimpleCar> ->
            jzbOlderState.onNext(JzbOlderState(t1.data_is_old_exist_jzb == "1" && t1.data_is_jzb_mobile == "1", AppHolder.phone))
            items.clear()
            items.add(HomeBanner(t1.data_banner_list))
            // The marquee row is added only when there is rolling content to show.
            if (t2.data_rolling_content.isNotEmpty()) {
                items.add(t2)
            }
            items.add(
                HomeFunc(
                    t1.data_icon_list,
                    t1.data_parallel_car_button,
                    t1.data_new_energy_car_button,
                    t1.data_preferred_button,
                    t1.data_selfSupport_button
                )
            )
            items.add(HotBrands(t1.data_brand_list))
            // The source heading appears only together with at least one car, so an empty or
            // failed source list leaves no empty heading.
            if (t3.isNotEmpty()) {
                items.add(HomeSourceTitle())
                items.addAll(t3)
            }

            val newList = t1.data_article_list
            if (newList.isNotEmpty()) {
                items.add(HomeNewsTitle())
                for (bean in newList) {
                    items.add(
                        HomeNewsSingleImg(
                            bean.data_id,
                            bean.data_title,
                            bean.data_created_time,
                            bean.data_article_type,
                            bean.data_view_count_description,
                            bean.data_cover_image_url,
                            bean.data_share_image_url
                        )
                    )
                }
            }
            // The footer is always last, even when the optional sections are missing.
            items.add(HomeSpaceFooter())
            items
        }.doOnSubscribe {
            if (!refresh) {
                showLoading()
            }
        }.`as`(AutoDispose.autoDisposable(this))
            .subscribe({
                restoreView()
                itemsSubject.onNext(it)
                // Ads and marquee polling start only after a successful home load, and each
                // refresh starts them again.
                loadHomeAd()
                startMarqueeTask()
            }, {
                showError(handlerErrorInfo(it))
            })
    }

    /**
     * Ad failures are ignored, so no ad is shown and the home list stays as it is.
     */
    private fun loadHomeAd() {
        Api.getHomeFloatAd().flatMap {
            if (it.isSuccessful) {
                Single.just(it.body() ?: emptyList<HomeAd>())
            } else {
                val errorInfo = it.errorBody()?.string()
                    ?: return@flatMap Single.error(MxHttpException("网络异常"))
                val errorBody: ErrorBody = Gson().fromJson(errorInfo, ErrorBody::class.java)
                Single.error(MxHttpException(errorBody.message ?: "出错了"))
            }
        }.`as`(AutoDispose.autoDisposable(this))
            .subscribe({
                homeAdSubject.onNext(it)
            }, {
                // do nothing
            })
    }

    private fun startMarqueeTask() {
        // Stops any earlier timer so that repeated loads do not stack polls.
        marqueeRefreshTask?.dispose()

        // The first poll fires five minutes after start and then every five minutes.
        marqueeRefreshTask = Observable.interval(5, 5, TimeUnit.MINUTES)
            .flatMap {
                Api.getHomeMarquee().flatMap { response ->
                    if (response.isSuccessful) {
                        Single.just(response.body() ?: HomeMarquee::class.java.newInstance())
                    } else {
                        val errorInfo = response.errorBody()?.string()
                            ?: return@flatMap Single.error(MxHttpException("网络异常"))
                        val errorBody: ErrorBody = Gson().fromJson(errorInfo, ErrorBody::class.java)
                        Single.error(MxHttpException(errorBody.message ?: "出错了"))
                    }
                }.onErrorReturnItem(HomeMarquee("")).toObservable()
            }
            .subscribe {
                marqueeState.onNext(it)
            }
    }

    override fun onCleared() {
        super.onCleared()
        marqueeRefreshTask?.dispose()
    }
}
