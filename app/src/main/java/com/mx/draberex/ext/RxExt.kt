/*
 * Turns view clicks into throttled Rx streams and shifts observables onto the Android main thread.
 */
package com.mx.draberex.ext

import android.view.View
import androidx.annotation.CheckResult
import com.jakewharton.rxbinding3.view.clicks
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * 不会连续多次调用点击的可点击View
 * 需要在主线程执行的操作
 */

@CheckResult
fun View.clicksThrottleFirst(millisecond: Long = 500): Observable<Unit> {
    // throttleFirst passes the first click and drops others inside the window; with the default
    // 500 ms, taps at 0, 300 and 600 ms emit at 0 and 600.
    return clicks()
        .throttleFirst(millisecond, TimeUnit.MILLISECONDS)
}

/**
 * Subscribes right away and ties the subscription to scopeProvider through AutoDispose, so it is
 * disposed when that scope ends; the window is fixed at 500 ms.
 */
fun View.click(scopeProvider: ScopeProvider, event: (Unit) -> Unit) {
    clicks()
        .throttleFirst(500, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .`as`(AutoDispose.autoDisposable(scopeProvider))
        .subscribe { event(it) }
}

/**
 * Plain-function form of [View.click]: `click(view, scopeProvider) { }`.
 */
@JvmName("clickView")
fun click(view: View, scopeProvider: ScopeProvider, event: (Unit) -> Unit) = view.click(scopeProvider, event)

/**
 * 切换到 [AndroidSchedulers.mainThread]
 */
fun <T> Observable<T>.toMain(): Observable<T> {
    // Only downstream operators and the subscriber move to the main thread; where upstream work
    // runs is unchanged.
    return observeOn(AndroidSchedulers.mainThread())
}

internal fun <T> Single<T>.toMain(): Single<T> {
    return observeOn(AndroidSchedulers.mainThread())
}
