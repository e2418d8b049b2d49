/*
 * Shows a failed code confirmation as an error dialog on the activity, which it reaches through
 * the action's outer consumer.
 */
package com.melrinix.marketing.ui.order2

import com.mx.draberex.net.handlerErrorInfo

import io.reactivex.functions.Consumer

class JzbEarnestAuthErrorConsumer(var outer: JzbEarnestAuthCodeAction) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        outer.outer.activity.showErrorDialog(handlerErrorInfo(t))
    }
}
