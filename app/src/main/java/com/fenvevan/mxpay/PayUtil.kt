/*
 * Singleton that starts payments and reports their outcome through PayResultCallBack. initWx
 * stores a WeChat app id that every later wxPay uses. wxPay checks for the WeChat app, registers
 * the id and sends the request. When testPayResult is set, both wxPay and aliPay hand the work to
 * it.
 */
package com.fenvevan.mxpay

import android.app.Activity
import androidx.annotation.VisibleForTesting
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat and Alipay payment. Only the payment app can report an order paid, and this app has no
 * WXPayEntryActivity and no Alipay SDK, so the callback hears dealing, cancel or error, never
 * success (unless a test sets testPayResult).
 */
object PayUtil {
    /**
     * Null until initWx is called; until then wxPay falls back to req.appId.
     */
    private var wxAppId: String? = null

    /**
     * For tests only: when set, wxPay and aliPay skip the payment apps and hand the callback to
     * this, which may report any result, success included.
     */
    @VisibleForTesting
    var testPayResult: ((type: PayType, cb: PayResultCallBack) -> Unit)? = null

    fun initWx(appId: String) {
        wxAppId = appId
    }

    /**
     * Hands req to the WeChat app; the app id from initWx wins over req.appId. A null req (some
     * callers pass their Rx value on unchecked) fails like a request WeChat did not take.
     */
    fun wxPay(activity: Activity, req: PayReq?, cb: PayResultCallBack) {
        // Returns the hook's Unit result, so no payment app is touched and nothing below runs.
        testPayResult?.let { return it(PayType.WX, cb) }
        val appId = wxAppId ?: req?.appId
        val api = WXAPIFactory.createWXAPI(activity, appId)
        when {
            !api.isWXAppInstalled ->
                cb.onPayError(PayType.WX, BaseResp.ErrCode.ERR_UNSUPPORT.toString(), "未安装微信")
            // The || chain stops at the first failure: a null req never reaches registerApp, and
            // sendReq runs only after registration succeeds.
            req == null || !api.registerApp(appId) || !api.sendReq(req) ->
                cb.onPayError(PayType.WX, BaseResp.ErrCode.ERR_SENT_FAILED.toString(), "微信支付请求发送失败")
            else -> cb.onPayDealing(PayType.WX)
        }
    }

    /** The Alipay SDK is not part of this build, so the order is answered as failed (code 4000). */
    fun aliPay(activity: Activity, orderInfo: String, cb: PayResultCallBack) {
        testPayResult?.let { return it(PayType.ALI, cb) }
        cb.onPayError(PayType.ALI, "4000", "支付宝支付不可用")
    }
}
