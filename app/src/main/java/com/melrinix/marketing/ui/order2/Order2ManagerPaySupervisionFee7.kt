/*
 * Error consumer for an RxJava chain that shows handlerErrorInfo's text for the failure in the
 * activity's error dialog.
 */
package com.melrinix.marketing.ui.order2

import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import io.reactivex.functions.Consumer

internal class Order2ManagerPaySupervisionFee7<T>(private val activity: BaseActivity) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        activity.showErrorDialog(e.handlerErrorInfo())
    }
}
