/*
 * Converts a WeiXInPayBean into the WeChat SDK PayReq field by field for use as an RxJava map
 * function, with no value checked and appId filled from data_openID.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.model.WeiXInPayBean
import com.tencent.mm.opensdk.modelpay.PayReq

import io.reactivex.functions.Function

object WeiXinPayReqMapper : Function<WeiXInPayBean, PayReq> {
    override fun apply(t: WeiXInPayBean): PayReq {
        var req = PayReq()
        req.appId = t.data_openID
        req.nonceStr = t.data_noncestr
        req.packageValue = t.data_package
        req.partnerId = t.data_partnerId
        req.prepayId = t.data_prepay_id
        req.timeStamp = t.data_time_stamp
        req.sign = t.sign
        return req
    }
}
