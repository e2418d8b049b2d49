/*
 * Error consumer for the Jzb Alipay request; shows handlerErrorInfo's message for the Throwable in
 * the activity's error dialog.
 */
package com.melrinix.marketing.ui.order2

import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import io.reactivex.functions.Consumer

internal class PayJzbAliError(private val activity: BaseActivity) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        activity.showErrorDialog(handlerErrorInfo(t))
    }
}
