/*
 * Holds the current search keyword as a stream shared by the search screen and its tabs, and saves
 * submitted keywords to a per-phone history set.
 */
package com.melrinix.marketing.ui.search

import com.melrinix.marketing.app.AppHolder
import com.mx.draberex.ext.RxSchedulers
import com.mx.draberex.ui.BaseViewModel
import com.mx.draberex.utils.SpUtil
import com.uber.autodispose.AutoDispose.autoDisposable

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

class SearchResultViewModel : BaseViewModel() {

    /**
     * This subject replays the latest keyword to late subscribers.
     */
    private val searchKeywords = BehaviorSubject.create<String>()

    fun observeSearchKeywords(): Observable<String> {
        // Re-submitting the same keyword emits nothing, so the tabs do not reload.
        return searchKeywords.hide().distinctUntilChanged()
    }

    fun putKey(keywords: String) {
        searchKeywords.onNext(keywords)
    }

    //将搜索历史记录到SP
    fun addSearchRecord(keywords: String){
        Single.just("search${AppHolder.phone}")
            .map {
                val spUtil = SpUtil()
                // The set is copied before adding, and a repeated keyword leaves it unchanged.
                val histories = HashSet<String>(spUtil.getStringSet(it, emptySet()))
                histories.add(keywords)
                spUtil.putStringSet(it, histories)
            }
            .subscribeOn(RxSchedulers.io)
            .`as`(autoDisposable(this))
            .subscribe({

            }, {

            })
    }
}
