/*
 * Handles a failed warehouse-type load by showing the text from handlerErrorInfo on the activity,
 * with a retry action that runs initData again.
 */
package com.melrinix.marketing.ui.logistics

import com.mx.draberex.net.handlerErrorInfo
import io.reactivex.functions.Consumer

class LogisticsStoreLoadErrorConsumer(private val activity: LogisticsStoreActivity) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        activity.showError(handlerErrorInfo(t)) {
            activity.initData()
        }
    }

}
