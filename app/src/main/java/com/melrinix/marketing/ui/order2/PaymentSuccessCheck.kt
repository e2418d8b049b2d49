/*
 * Returns the PayStatus unchanged only when its payment status equals TRADE_SUCCESS. Any other
 * value, null included, throws MxHttpException, which fails the stream.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.model.PayStatus
import com.mx.draberex.net.MxHttpException
import io.reactivex.functions.Function

/**
 * 接口成功但是实体返回业务错误
 */
internal object PaymentSuccessCheck : Function<PayStatus, PayStatus> {
    override fun apply(it: PayStatus): PayStatus {
        if (it.data_payment_status != "TRADE_SUCCESS")
            throw MxHttpException("支付失败")
        return it
    }
}
