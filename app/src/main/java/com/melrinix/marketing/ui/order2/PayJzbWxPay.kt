/*
 * Closes the loading dialog and passes the PayReq, which may be null, to PayUtil.wxPay with a
 * PayJzbServiceResultCallback for this activity and order.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.mx.draberex.ui.BaseActivity
import com.fenvevan.mxpay.PayUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import io.reactivex.functions.Consumer

/**
 * Jzb服务微信支付
 */
internal class PayJzbWxPay(private val activity: BaseActivity, private val order: OrderButtonExtra) : Consumer<PayReq> {
    override fun accept(req: PayReq?) {
        activity.dismissDialog()
        PayUtil.wxPay(activity, req, Order2Manager.PayJzbServiceResultCallback(activity, order))
    }
}
