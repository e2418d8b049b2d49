/*
 * Consumer for earnest-payment request errors; shows handlerErrorInfo's message for the Throwable
 * in the activity's error dialog.
 */
package com.melrinix.marketing.ui.order2

import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import io.reactivex.functions.Consumer

/**
 * 定金支付请求失败提示
 */
internal class PayEarnestError(private val activity: BaseActivity) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        activity.showErrorDialog(handlerErrorInfo(t))
    }
}
