/*
 * Receives the stop-link-mic subscription's Disposable and takes no action on it.
 */
package com.melrinix.marketing.ui.live.play

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

object StopLinkMicDisposableConsumer : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        //请求
    }
}
