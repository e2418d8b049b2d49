/*
 * Drives a paged list: a subclass supplies one page per call through getList, and refreshData or
 * getNextPage subscribe to it, publishing each page on a data stream and the pull-to-refresh and
 * load-more indicator states on a layout stream. Both loaders share currentPage, params and
 * simpleListData. refreshData resets the page and the list under monitor before it requests. Each
 * success emits the page with its number, then advances the page and appends the items. Requests
 * are tied to this view model's lifecycle through AutoDispose.
 */
package com.mx.draberex.ui.list

import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.state.multi.MultiState
import com.mx.draberex.ui.BaseViewModel
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

abstract class BaseListViewModel<T> : BaseViewModel() {
    /**
     * Renaming the JVM getter to params avoids a signature clash with the explicit getParams
     * below, which returns the same map.
     */
    @get:JvmName("params")
    val params = hashMapOf<String, String>() // 当前请求的参数

    fun getParams(): HashMap<String, String> = params
    /**
     * Seeded with both slots null so value is present; the loaders copy value and throw
     * NullPointerException only if it were empty.
     */
    protected val refreshLayoutState = BehaviorSubject.createDefault(RefreshLayoutState(null, null)) // 刷新布局状态
    /**
     * A PublishSubject, so only observers subscribed at emission time receive a page.
     */
    protected val refreshDataState = PublishSubject.create<RefreshPageData<T>>() // 刷新数据状态
    /**
     * Holds every item since the last refresh; its emptiness decides LOAD_EMPTY.
     */
    protected val simpleListData: MutableList<T> = mutableListOf()//简单数据 仅用做存储和判断
    /**
     * The next page to request, advanced only after a successful emission.
     */
    protected var currentPage = 1 // 当前页数
    /**
     * Guards currentPage and simpleListData between the reset and the success callbacks.
     */
    protected var monitor: Any = Object()
    /**------------------------------------------创建监听状态------------------------------------------*/
    /** 观察当前的刷新数据结果*/
    fun observeRefreshDataState(): Observable<RefreshPageData<T>> = refreshDataState.hide()

    /** 观察当前的刷新列表页面布局状态*/
    fun observeRefreshLayoutState(): Observable<RefreshLayoutState> = refreshLayoutState.hide()

    /**
     * Returns the live list itself, so changes made by callers affect the emptiness check.
     */
    val currSimpleDataList:MutableList<T>
        get() = simpleListData

    /**
     * Adds or overwrites keys; nothing removes them here, so they persist across refreshes.
     */
    fun putParams(vararg pairs: Pair<String, String>) {
        params.putAll(pairs)
    }
    /**------------------------------------------创建请求行为------------------------------------------*/
    open fun refreshData(refresh:Boolean) {
        synchronized(monitor) {
            currentPage = 1
            simpleListData.clear()
        }
        getList(currentPage, params)
                .doOnSubscribe {
                    // With refresh true, the page keeps its content and the refresh slot shows
                    // LOADING; otherwise a full-page LOADING appears and the refresh slot is
                    // cleared.
                    multiState.onNext(if (refresh)MultiState.LOAD_SUCCESS else MultiState.LOADING())
                    refreshLayoutState.value?.also {
                        refreshLayoutState.onNext(it.copy( if (refresh)ListLoadState.LOADING else null, null))
                    } ?: throw NullPointerException("BehaviorSubject<" + RefreshLayoutState::class.java + "> not contain value.")
                }
                .doOnSuccess {
                    // Receives currentPage before the increment, i.e. the page just loaded.
                    it.getCompanionObject()?.run {
                        onCompanionObjectLoaded(this, currentPage)
                    }
                }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe({
                    synchronized(monitor) {
                        // Emitting before the increment makes pageNum the requested page: the
                        // first refresh emits 1, then currentPage becomes 2.
                        refreshDataState.onNext(RefreshPageData(it.getPageList(), currentPage))
                        currentPage++
                        simpleListData.addAll(it.getPageList())
                    }
                    multiState.onNext(if (simpleListData.isEmpty()) MultiState.LOAD_EMPTY() else MultiState.LOAD_SUCCESS)
                    //刷新成功，当前页和最后一页的区分在 getNextPage() 中处理
                    refreshLayoutState.value?.also {
                        refreshLayoutState.onNext(it.copy(ListLoadState.SUCCESS, null))
                    } ?: throw NullPointerException("BehaviorSubject<" + RefreshLayoutState::class.java + "> not contain value.")
                },{
                    // A failed refresh shows a full-page error; a pull-to-refresh indicator is
                    // closed as SUCCESS.
                    multiState.onNext(MultiState.LOAD_ERROR(handlerErrorInfo(it)))
                    refreshLayoutState.value?.also { refreshLayoutState.onNext(it.copy(if (refresh)ListLoadState.SUCCESS else null, null)) } ?: throw NullPointerException("BehaviorSubject<" + RefreshLayoutState::class.java + "> not contain value.")
                })
    }

    open fun getNextPage() {
        // A failure leaves currentPage unchanged, so calling again re-requests the same page.
        getList(currentPage, params)
                .doOnSubscribe {
                    multiState.onNext(MultiState.LOAD_SUCCESS)
                    refreshLayoutState.value?.also { refreshLayoutState.onNext(it.copy( null, ListLoadState.LOADING)) } ?: throw NullPointerException("BehaviorSubject<" + RefreshLayoutState::class.java + "> not contain value.")
                }
                .doOnSuccess {
                    it.getCompanionObject()?.run {
                        onCompanionObjectLoaded(this, currentPage)
                    }
                }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe({
                    synchronized(monitor) {
                        refreshDataState.onNext(RefreshPageData(it.getPageList(), currentPage))
                        currentPage++
                        simpleListData.addAll(it.getPageList())
                    }
                    multiState.onNext(if (simpleListData.isEmpty()) MultiState.LOAD_EMPTY() else MultiState.LOAD_SUCCESS)
                    //刷新成功，当前页和最后一页
                    refreshLayoutState.value?.also { state ->
                        refreshLayoutState.onNext(state.copy(null, if(it.hasMore())ListLoadState.SUCCESS else ListLoadState.NOMORE))
                    } ?: throw NullPointerException("BehaviorSubject<" + RefreshLayoutState::class.java + "> not contain value.")
                },{
                    // A failed load-more keeps the content and marks only the load-more slot as
                    // ERROR.
                    multiState.onNext(MultiState.LOAD_SUCCESS)
                    refreshLayoutState.value?.also {
                        refreshLayoutState.onNext(it.copy(null, ListLoadState.ERROR))
                    } ?: throw NullPointerException("BehaviorSubject<" + RefreshLayoutState::class.java + "> not contain value.")
                })
    }
    /**
     * Receives the shared params map itself, so a subclass that mutates it changes later requests.
     */
    abstract fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<T>>

    /**
     * Does nothing by default; called on each success that carries a companion object.
     */
    protected open fun onCompanionObjectLoaded(any: Any, currentPage: Int) {

    }

}
