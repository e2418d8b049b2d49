/*
 * Wraps the SmartRefreshLayout load-more callback as an Observable that emits Unit on each
 * load-more gesture and never completes. Subscribing installs a listener on the layout; disposing
 * removes it on the main thread.
 */
package com.mx.draberex.ext

import com.jakewharton.rxbinding3.internal.checkMainThread
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

internal class RefreshLayoutLoadMoreObservable(
    private val view: SmartRefreshLayout
) : Observable<Unit>() {
    override fun subscribeActual(observer: Observer<in Unit>) {
        // Off the main thread, checkMainThread reports an error to the observer and the
        // subscription ends here.
        if (!checkMainThread(observer)) {
            return
        }
        val listener = Listener(view, observer)
        // onSubscribe comes before the listener is set, so the observer holds its disposable
        // before any event.
        observer.onSubscribe(listener)
        view.setOnLoadMoreListener(listener)
    }

    private class Listener(
        private val view: SmartRefreshLayout,
        private val observer: Observer<in Unit>
    ) : MainThreadDisposable(), OnLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) {
            // Drops gestures that arrive after dispose but before onDispose has cleared the
            // listener.
            if (!isDisposed) {
                observer.onNext(Unit)
            }
        }

        override fun onDispose() {
            // Clears whichever listener is current, which may belong to a later subscriber.
            view.setOnLoadMoreListener(null)
        }

    }
}
