/*
 * Starts an in-app coin recharge through Alipay or WeChat Pay and hands the server's order data to
 * PayUtil. Each method sends a recharge request through Api and uses flatMap to turn the HTTP
 * response into either its body or an MxHttpException. The chain is bound to the activity's
 * scopeProvider through AutoDispose. Subscribing shows the activity's loading dialog. On success
 * PayUtil launches the SDK payment, and on failure the activity shows an error dialog built by
 * handlerErrorInfo.
 */
package com.melrinix.marketing.ui.live

import com.blankj.utilcode.util.NetworkUtils
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.WeiXInPayBean
import com.melrinix.marketing.model.aliPayBean
import com.melrinix.marketing.net.Api
import com.google.gson.Gson
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.fenvevan.mxpay.PayResultCallBack
import com.fenvevan.mxpay.PayUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable

object RechargePayExt {
    /**
     * 支付宝支付
     */
    fun requestAli(
        coins: String,
        activity: BaseActivity,
        callBack: PayResultCallBack
    ) {
        // The server gets the fixed payment type and the coin amount exactly as the caller passed
        // it.
        Api.rechargeAliPay(
            mapOf(
                "payType" to "ALIPAY",
                "coins" to coins
            )
        ).flatMap { response ->
            when {
                response.isSuccessful -> {
                    // A successful response with no body becomes a reflectively created
                    // aliPayBean, which needs a no-argument constructor. If that constructor
                    // fails, RxJava passes the exception to the error handler.
                    Observable.just(
                        response.body() ?: aliPayBean::class.java.newInstance()
                    )
                }

                else -> {
                    val errorBody =
                        response.errorBody()?.string()
                    // With no error body there is no server message, so a generic network error is
                    // raised.
                    if (errorBody == null) {
                        Observable.error(MxHttpException("网络异常"))
                    } else {
                        // A server message in the error JSON is shown to the user as is. Without
                        // one, the fixed fallback text is used.
                        val fromJson =
                            Gson().fromJson(errorBody, ErrorBody::class.java)
                        Observable.error(
                            MxHttpException(
                                fromJson.message ?: "出错了"
                            )
                        )
                    }
                }
            }
        }.toMain().doOnSubscribe {
            // The loading dialog appears once when the chain is subscribed.
            activity.showLoadingDialog()
        }.`as`(
            AutoDispose.autoDisposable(
                activity.scopeProvider
            )
        ).subscribe(
            {
                // The dialog is closed before the Alipay SDK is handed the order string.
                activity.dismissDialog()
                PayUtil.aliPay(
                    activity,
                    it.data_order_info,
                    callBack
                )
            },
            { e ->
                activity.showErrorDialog(handlerErrorInfo(e))
            })
    }

    /**
     * 微信支付
     */
    fun requestWx(
        coins: String,
        activity: BaseActivity,
        callBack: PayResultCallBack
    ) {
        // The WeChat request also sends the device IP, which NetworkUtils reads with IPv4
        // preferred.
        Api.rechargeWeiXinPay(
            mapOf(
                "payType" to "WEIXIN",
                "coins" to coins,
                "spbillCreateIp" to NetworkUtils.getIPAddress(true)
            )
        ).flatMap { response ->
            when {
                response.isSuccessful -> {
                    // A missing body is replaced with an empty WeiXInPayBean, so the map below
                    // never receives null.
                    Observable.just(
                        response.body() ?: WeiXInPayBean::class.java.newInstance()
                    )
                }
                else -> {
                    val errorBody =
                        response.errorBody()?.string()
                    if (errorBody == null) {
                        Observable.error(MxHttpException("网络异常"))
                    } else {
                        val fromJson =
                            Gson().fromJson(errorBody, ErrorBody::class.java)
                        Observable.error(
                            MxHttpException(
                                fromJson.message ?: "出错了"
                            )
                        )
                    }
                }
            }
        }.map {
            // Each server field is copied one-to-one into the WeChat SDK request. The appId comes
            // from data_openID.
            val req = PayReq()
            req.appId = it.data_openID
            req.nonceStr = it.data_noncestr
            req.packageValue = it.data_package
            req.partnerId = it.data_partnerId
            req.prepayId = it.data_prepay_id
            req.timeStamp = it.data_time_stamp
            req.sign = it.sign
            req
        }.toMain().doOnSubscribe {
            activity.showLoadingDialog()
        }.`as`(
            AutoDispose.autoDisposable(
                activity.scopeProvider
            )
        ).subscribe(
            {
                // The dialog is closed before PayUtil starts WeChat Pay with the built request.
                activity.dismissDialog()
                PayUtil.wxPay(
                    activity,
                    it,
                    callBack
                )
            },
            { e ->
                activity.showErrorDialog(handlerErrorInfo(e))
            })
    }

}
