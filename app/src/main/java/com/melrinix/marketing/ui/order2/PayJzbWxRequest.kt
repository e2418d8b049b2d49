/*
 * Maps a WeChat payment bean from the server onto the WeChat SDK's PayReq by copying it field by
 * field.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.model.WeiXInPayBean
import com.tencent.mm.opensdk.modelpay.PayReq
import io.reactivex.functions.Function

/**
 * Jzb服务微信支付请求对象转换
 */
internal object PayJzbWxRequest : Function<WeiXInPayBean, PayReq> {
    override fun apply(bean: WeiXInPayBean): PayReq {
        val req = PayReq()
        // appId is filled from data_openID; the remaining fields map across by matching names.
        req.appId = bean.data_openID
        req.nonceStr = bean.data_noncestr
        req.packageValue = bean.data_package
        req.partnerId = bean.data_partnerId
        req.prepayId = bean.data_prepay_id
        req.timeStamp = bean.data_time_stamp
        req.sign = bean.sign
        return req
    }
}
