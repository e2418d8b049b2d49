/*
 * Loads group-buying lists from the network and exposes each one as a state stream for the UI. A
 * private extension turns each Retrofit response into either its body or an MxHttpException built
 * from the server's error JSON. loadData starts four independent requests: the user's own list,
 * plus the all, prepare and starting lists filtered by status key. Each request pushes its result,
 * or an empty list on failure, into its own BehaviorSubject. Observers may subscribe before or
 * after loading, because each subject replays its latest list and starts out empty.
 */
package com.melrinix.marketing.ui.gruop

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.ApiGroup
import com.melrinix.marketing.ui.gruop.adapter.GroupBuying
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseViewModel
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import retrofit2.Response

/**
 * Unwraps a Retrofit response: the body on success, otherwise an [MxHttpException]
 * carrying the server's error message.
 */
private inline fun <reified T> Single<Response<T>>.parseHttp(): Single<T> {
    return this.flatMap {
        if (it.isSuccessful) {
            // A null success body falls back to a fresh instance of T, which is why T is reified;
            // this needs T to have a no-argument constructor.
            Single.just(it.body() ?: T::class.java.newInstance())
        } else {
            val errorStr = it.errorBody()?.string()
            if (errorStr == null) {
                Single.error(MxHttpException("网络异常"))
            } else {
                // If Gson throws here on a malformed body, flatMap routes that exception to the
                // subscriber's error path as well.
                val errorObj = Gson().fromJson(errorStr, ErrorBody::class.java)
                Single.error(MxHttpException(errorObj.message ?: "出错了"))
            }
        }
    }
}

class GroupBuyingViewModel : BaseViewModel() {

    /**
     * The empty default lets a new observer get an empty list at once, before any request has
     * finished.
     */
    private val myGroupListState = BehaviorSubject.createDefault<List<GroupBuying>>(listOf())
    private val allGroupListState = BehaviorSubject.createDefault<List<GroupBuying>>(listOf())
    private val prepareGroupListState = BehaviorSubject.createDefault<List<GroupBuying>>(listOf())
    private val startingGroupListState = BehaviorSubject.createDefault<List<GroupBuying>>(listOf())

    /**
     * hide() keeps callers from casting the stream back to the subject and pushing values into it.
     */
    fun observeMyGroupList(): Observable<List<GroupBuying>> {
        return myGroupListState.hide()
    }

    fun observeGroupList(type: GroupBuyingStatus): Observable<List<GroupBuying>> {
        return when (type) {
            GroupBuyingStatus.TOTAL -> allGroupListState.hide()
            GroupBuyingStatus.PREPARE -> prepareGroupListState.hide()
            GroupBuyingStatus.STARTING -> startingGroupListState.hide()
            else -> allGroupListState.hide()
        }
    }

    /**
     * The four requests run concurrently and finish in any order; each one writes only its own
     * subject.
     */
    fun loadData() {
        ApiGroup.getMyGroupBuyingList(1, 2)
            .parseHttp()
            .map(GroupBuyingDateHelper::addGroupBuyingCompanion)
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe({
                myGroupListState.onNext(it)
            }, {
                myGroupListState.onNext(listOf())
                // Only this request shows an error dialog; the other three fail silently to an
                // empty list.
                showErrorDialog(handlerErrorInfo(it))
            })

        ApiGroup.getGroupBuyingList(
                1,
                10,
                GroupBuyingStatus.TOTAL.key,
        )
                .parseHttp()
                .map(GroupBuyingDateHelper::addGroupBuyingCompanion)
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe({
                    allGroupListState.onNext(it)
                }, {
                    allGroupListState.onNext(listOf())
                }
                )

        ApiGroup.getGroupBuyingList(
                1,
                10,
                GroupBuyingStatus.PREPARE.key,
        )
                .parseHttp()
                .map(GroupBuyingDateHelper::addGroupBuyingCompanion)
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe({
                    prepareGroupListState.onNext(it)
                }, {
                    prepareGroupListState.onNext(listOf())
                })


        ApiGroup.getGroupBuyingList(
                1,
                10,
                GroupBuyingStatus.STARTING.key,
        )
                .parseHttp()
                .map(GroupBuyingDateHelper::addGroupBuyingCompanion)
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe({
                    startingGroupListState.onNext(it)
                }, {
                    startingGroupListState.onNext(listOf())
                })


    }
}
