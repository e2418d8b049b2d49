/*
 * Receives errors from the stop-link-mic request and does nothing with them.
 */
package com.melrinix.marketing.ui.live.play

import io.reactivex.functions.Consumer

object StopLinkMicErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        //请求失败
    }
}
