/*
 * Reports a failed earnest auth-code request by showing an error dialog with the text that
 * handlerErrorInfo derives from the throwable.
 */
package com.melrinix.marketing.ui.order2

import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity

import io.reactivex.functions.Consumer

class JzbPayEarnestErrorConsumer(var activity: BaseActivity) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        activity.showErrorDialog(handlerErrorInfo(t))
    }
}
