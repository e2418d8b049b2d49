/*
 * Receives the supervision fee's WeChat PayReq, closes the loading dialog and starts WeChat pay
 * through PayUtil, with Order2Manager as the result callback.
 */
package com.melrinix.marketing.ui.order2

import com.mx.draberex.ui.BaseActivity
import com.fenvevan.mxpay.PayUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import io.reactivex.functions.Consumer

/**
 * Dismisses the loading dialog, then hands the request to WeChat pay with Order2Manager as
 * callback.
 */
internal class SupervisionFeeWxPayConsumer<T>(private val activity: BaseActivity) : Consumer<PayReq> {
    override fun accept(it: PayReq?) {
        activity.dismissDialog()
        // A null request throws here, after the dialog has already been dismissed.
        it!!.also { req ->
            PayUtil.wxPay(activity, req, Order2Manager)
        }
    }
}
