/*
 * Receives the Alipay order for the supervision fee. It closes the loading dialog and then starts
 * Alipay through PayUtil, with Order2Manager receiving the payment result.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.model.aliPayBean
import com.mx.draberex.ui.BaseActivity
import com.fenvevan.mxpay.PayUtil
import io.reactivex.functions.Consumer

/**
 * Success handler: closes the loading dialog first, then starts Alipay with the order info string.
 */
internal class SupervisionFeeAliPayConsumer<T>(private val activity: BaseActivity) : Consumer<aliPayBean> {
    override fun accept(it: aliPayBean?) {
        // The dismiss comes first, so the dialog closes even if the bean turns out to be null.
        activity.dismissDialog()
        // A null bean throws here, after the dialog is already dismissed.
        it!!.also { bean ->
            PayUtil.aliPay(activity, bean.data_order_info, Order2Manager)
        }
    }
}
