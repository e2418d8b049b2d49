/*
 * Copies each server-signed WeChat payment field from WeiXInPayBean into an SDK PayReq for
 * PayUtil.wxPay; appId is taken from data_openID.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.model.WeiXInPayBean
import com.tencent.mm.opensdk.modelpay.PayReq

import io.reactivex.functions.Function

internal class PayWxRequestMapper : Function<WeiXInPayBean, PayReq> {
    override fun apply(bean: WeiXInPayBean): PayReq {
        return PayReq().apply {
            appId = bean.data_openID
            nonceStr = bean.data_noncestr
            packageValue = bean.data_package
            partnerId = bean.data_partnerId
            prepayId = bean.data_prepay_id
            timeStamp = bean.data_time_stamp
            sign = bean.sign
        }
    }

    companion object {
        /**
         * Holds no state, so one shared instance serves every call.
         */
        val INSTANCE = PayWxRequestMapper()
    }
}
