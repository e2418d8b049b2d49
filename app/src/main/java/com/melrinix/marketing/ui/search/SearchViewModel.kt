/*
 * Holds search-screen state for the UI in three read-only streams: recommended terms fetched once
 * at construction, a search history kept as a string set per phone through SpUtil, and keyword
 * suggestions. Keyword input passes through a subject and switchMap, so only the newest request's
 * result is emitted. History changes run on the io scheduler and then push a fresh list. Every
 * subscription is bound to this ViewModel through autoDisposable.
 */
package com.melrinix.marketing.ui.search

import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.google.gson.Gson
import com.mx.draberex.ext.RxSchedulers
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.ui.BaseViewModel
import com.mx.draberex.utils.SpUtil
import com.uber.autodispose.autoDisposable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class SearchViewModel : BaseViewModel() {

    private val mAssociateSubject = PublishSubject.create<String>()

    /**
     * PublishSubject replays nothing, so a list emitted before the UI subscribes is lost to that
     * observer.
     */
    private val searchRecommendState = PublishSubject.create<List<String>>()
    private val searchRecordState = PublishSubject.create<List<String>>()
    private val associateState = PublishSubject.create<List<String>>()

    /**
     * distinctUntilChanged drops a list equal to the previous one, so reloading an unchanged
     * history delivers nothing new.
     */
    fun observeSearchRecommend() = searchRecommendState.hide().distinctUntilChanged()
    fun observeSearchRecord() = searchRecordState.hide().distinctUntilChanged()
    fun observeAssociateList() = associateState.hide().distinctUntilChanged()

    fun getSearchAssociate(keywords: String) {
        return mAssociateSubject.onNext(keywords)
    }

    fun deleteAllRecord() {
        // The storage key is "search" followed by AppHolder.phone, so each phone value has its own
        // history. On success, observers get an empty list without re-reading storage.
        Single.just("search" + AppHolder.phone).map {
            SpUtil().remove(it)
        }.subscribeOn(RxSchedulers.io)
            .autoDisposable(this)
            .subscribe({
                searchRecordState.onNext(emptyList())
            }, {

            })
    }

    fun addSearchRecord(keywords: String) {
        Single.just("search" + AppHolder.phone).map {
            val util = SpUtil()
            // Copies the stored set into a new HashSet before adding. Adding a keyword that is
            // already stored leaves the set unchanged.
            val mutableSet = HashSet<String>(util.getStringSet(it, setOf()))
            mutableSet.add(keywords)
            return@map util.putStringSet(it, mutableSet)
        }.subscribeOn(RxSchedulers.io)
            .autoDisposable(this)
            .subscribe({
                // Re-reads the whole stored set instead of emitting locally, so the UI sees
                // exactly what was saved.
                getRecord()
            }, {

            })
    }

    fun getRecord() {
        Single.just("search" + AppHolder.phone).map {
            return@map SpUtil().getStringSet(it, setOf())
        }.subscribeOn(RxSchedulers.io)
            .autoDisposable(this)
            .subscribe({
                // List order follows the set's iteration order, not the order keywords were
                // searched.
                searchRecordState.onNext(it.toList())
            }, {

            })
    }

    init {

        // switchMap drops an older in-flight request when a newer keyword arrives. If "a" then
        // "ab" arrive quickly, only the "ab" suggestions are emitted.
        mAssociateSubject
            .switchMap { mkKeyWord ->
                Api.getAssociateList(mkKeyWord).flatMap { response ->
                    if (response.isSuccessful) {
                        Observable.just(response.body() ?: arrayListOf())
                    } else {
                        // A failed response becomes an error carrying the ErrorBody message, or
                        // fixed text when there is no message or no body. onErrorReturnItem then
                        // turns any such error into an empty list, which keeps the keyword stream
                        // alive.
                        val errorBodyString = response.errorBody()?.string()
                        if (errorBodyString != null) {
                            Observable.error(
                                MxHttpException(
                                    Gson().fromJson(
                                        errorBodyString,
                                        ErrorBody::class.java
                                    ).message ?: "出错了"
                                )
                            )
                        } else {
                            Observable.error(MxHttpException("网络异常"))
                        }
                    }
                }.onErrorReturnItem(arrayListOf())
            }
            .autoDisposable(this)
            .subscribe {
                associateState.onNext(it)
            }

        // Runs once when the ViewModel is built. If this fetch fails, no recommendation list is
        // emitted.
        Api.getSearchRecommend().flatMap { response ->
            if (response.isSuccessful) {
                Observable.just(response.body() ?: arrayListOf())
            } else {
                val errorBodyString = response.errorBody()?.string()
                if (errorBodyString != null) {
                    Observable.error(
                        MxHttpException(
                            Gson().fromJson(
                                errorBodyString,
                                ErrorBody::class.java
                            ).message ?: "出错了"
                        )
                    )
                } else {
                    Observable.error(MxHttpException("网络异常"))
                }
            }
        }
            .autoDisposable(this)
            .subscribe({
                searchRecommendState.onNext(it)
            }, {

            })

    }

}
