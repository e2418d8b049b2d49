/*
 * Ends the refresh or load-more animation of a SmartRefreshLayout according to list load states,
 * and exposes its refresh and load-more gestures as Rx streams.
 */
package com.mx.draberex.ext

import com.mx.draberex.ui.list.ListLoadState
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.Observable

/**
 * 根据[ListLoadState]状态
 * 关闭loading动画
 */
fun SmartRefreshLayout.renderState(
    refreshState: ListLoadState?,
    loadMoreState: ListLoadState?,
) {

    val refreshState = refreshState
    if (refreshState != null) {

        // A null state or any state not listed leaves the header untouched; ERROR finishes with a
        // failure result.
        when (refreshState) {
            ListLoadState.SUCCESS -> finishRefresh()
            ListLoadState.ERROR -> finishRefresh(false)
            // NOMORE ends the refresh and also marks that no further data can be loaded.
            ListLoadState.NOMORE-> finishRefreshWithNoMoreData()
            else -> Unit
        }
    }

    val loadMoreState = loadMoreState
    if (loadMoreState != null) {
        when (loadMoreState) {
            ListLoadState.SUCCESS -> finishLoadMore()
            ListLoadState.ERROR -> finishLoadMore(false)
            ListLoadState.NOMORE->finishLoadMoreWithNoMoreData()
            else -> Unit
        }
    }
}

/**
 * Each subscription replaces the layout's single refresh listener, so only the latest subscriber
 * receives gestures.
 */
fun SmartRefreshLayout.refreshes(): Observable<Unit> {
    return RefreshLayoutRefreshObservable(this)
}

fun SmartRefreshLayout.loadMores(): Observable<Unit> {
    return RefreshLayoutLoadMoreObservable(this)
}
