/*
 * Maps the server's WeChat payment bean to the SDK's PayReq one field at a time, for use in a
 * reactive chain.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.model.WeiXInPayBean
import com.tencent.mm.opensdk.modelpay.PayReq
import io.reactivex.functions.Function

/**
 * Copies the server's WeChat fields into a PayReq; appId is taken from data_openID and sign from
 * sign.
 */
internal object SupervisionFeeWxPayReqMapper : Function<WeiXInPayBean, PayReq> {
    override fun apply(bean: WeiXInPayBean): PayReq {
        // Each call builds a new PayReq. The object keeps no state between calls.
        return PayReq().apply {
            this.appId = bean.data_openID
            this.nonceStr = bean.data_noncestr
            this.packageValue = bean.data_package
            this.partnerId = bean.data_partnerId
            this.prepayId = bean.data_prepay_id
            this.timeStamp = bean.data_time_stamp
            this.sign = bean.sign
        }
    }
}
