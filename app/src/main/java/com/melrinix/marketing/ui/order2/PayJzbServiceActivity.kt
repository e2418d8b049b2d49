/*
 * Collects the final details of a vehicle order (a six-character VIN, final price, earnest the
 * buyer paid, logistics fees and days to arrival) and submits them as the order's service payment.
 * Intent extras read in onCreateViewBefore drive the screen text in initView and the requests sent
 * from commit. commit checks the inputs, then either confirms a "SELF" order directly or opens a
 * dialog that routes to an Alipay or WeChat request. All three requests turn the HTTP response
 * into a body or an MxHttpException, show a loading dialog while subscribed and are bound to
 * scopeProvider. Payment SDK results return through the PayResultCallBack methods, and a reported
 * success is then checked by polling the server.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.PayStatus
import com.melrinix.marketing.model.WeiXInPayBean
import com.melrinix.marketing.model.aliPayBean
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.getOrderDeliveryAgreement
import com.melrinix.marketing.net.getOrderServiceAgreementSale
import com.melrinix.marketing.ui.order2.dialog.OrderServicePayDialog
import com.melrinix.marketing.ui.web.SimpleWebActivity
import com.google.gson.Gson
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.click
import com.mx.draberex.ext.color
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.fenvevan.mxpay.PayResultCallBack
import com.fenvevan.mxpay.PayType
import com.fenvevan.mxpay.PayUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.uber.autodispose.AutoDispose.autoDisposable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.android.synthetic.main.activity_confirm_order_info.*
import org.jetbrains.anko.startActivity

/**
 * The activity is its own PayResultCallBack, so every SDK pay call passes this and results land in
 * the on-Pay methods below.
 */
@Deprecated(message = "不用了")
class PayJzbServiceActivity : BaseActivity(), PayResultCallBack {

    /**
     * Filled from the intent extras "id", "earnest", "type" and "first", each defaulting to an
     * empty string when absent. mOrderId is sent as outTradeNo in every pay request and is also
     * the order polled in onPaySuccess.
     */
    private var mOrderId = ""
    private var mEarnest = ""
    private var mCarType = ""
    private var mFirstPayEarnest = ""

    override fun onCreateViewBefore(savedInstanceState: Bundle?) {
        // Registers the WeChat app id with PayUtil before the view exists, so any later
        // PayUtil.wxPay call finds it set.
        PayUtil.initWx("YOUR_WX_APP_ID")
        mOrderId = intent.getStringExtra("id") ?: ""
        mEarnest = intent.getStringExtra("earnest") ?: ""
        mCarType = intent.getStringExtra("type") ?: ""
        mFirstPayEarnest = intent.getStringExtra("first") ?: ""
    }

    override fun getLayoutId() = R.layout.activity_confirm_order_info

    override fun getMultiStateReplaceView() = null

    override fun getToolbarTitle() = "补全订单信息"

    override fun initData() {}

    override fun initView() {
        et_pay.setText(mFirstPayEarnest)
        // Only "SELF" confirms the order without payment; every other type goes through the
        // pay-type dialog in commit.
        btn_commit.text = if (mCarType == "SELF") "提交信息并确认订单" else "提交信息并支付服务费"
        btn_commit.click(scopeProvider) {
            commit()
        }
        // Without LinkMovementMethod the TextView ignores touches on ClickableSpans, so neither
        // agreement link would open.
        btn_contract.movementMethod = LinkMovementMethod.getInstance()
        // Builds grey prefix text followed by two coloured, clickable agreement titles. The first
        // title is the "SPECIAL" variant only when mCarType equals "SPECIAL".
        val span =
            SpanUtils()
                .append("我已阅读并同意")
                .setForegroundColor(color(R.color.black_33))
                .append(
                    if (mCarType == "SPECIAL") "《示例品牌优选订单服务协议》" else "《示例品牌订单服务协议》"
                )
                .setForegroundColor(color(R.color.colorPrimary))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                                // Opens the service agreement for this order id; the page title
                                // follows the same "SPECIAL" check as the link text.
                                SimpleWebActivity.start(
                                    this@PayJzbServiceActivity,
                                    getOrderServiceAgreementSale(mOrderId),
                                    if (mCarType == "SPECIAL") "示例品牌优选订单服务协议"
                                else "示例品牌订单服务协议"
                        )
                    }

                    // Clearing the underline leaves the link marked by colour alone.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }

                })
                .append("和")
                .setForegroundColor(color(R.color.black_33))
                .append("《交付监管协议》")
                .setForegroundColor(color(R.color.colorPrimary))
                .setClickSpan(object : ClickableSpan() {
                    // The delivery agreement URL takes no order id, so it is the same page for
                    // every order.
                    override fun onClick(widget: View) {
                                SimpleWebActivity.start(
                                    this@PayJzbServiceActivity,
                                    getOrderDeliveryAgreement(),
                                    "交付监管协议"
                        )
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }

                })
                .create()
        btn_contract.text = span
    }

    /**
     * Checks run in a fixed order, and the first failure shows that field's own hint as a toast
     * and returns. The VIN must be exactly 6 characters, so "AB1234" passes and "AB123" fails. The
     * other fields are only checked for being non-empty, with no numeric parsing here. The
     * agreement checkbox is checked last.
     */
    private fun commit() {
        val vin = et_vin.text.toString()
        val price = et_price.text.toString()
        val pay = et_pay.text.toString()
        val logistics = et_logistics.text.toString()
        val day = et_day.text.toString()
        if (vin.length != 6) {
            ToastUtils.showShort(et_vin.hint)
            return
        }
        if (price.isEmpty()) {
            ToastUtils.showShort(et_price.hint)
            return
        }
        if (pay.isEmpty()) {
            ToastUtils.showShort(et_pay.hint)
            return
        }
        if (logistics.isEmpty()) {
            ToastUtils.showShort(et_logistics.hint)
            return
        }
        if (day.isEmpty()) {
            ToastUtils.showShort(et_day.hint)
            return
        }
        if (!btn_check_contract.isChecked) {
            ToastUtils.showShort("请确认已阅读并同意相关协议")
            return
        }
        if (mCarType == "SELF") {
            paySelf(mOrderId, vin, price, pay, logistics, day)
        } else {


            // The dialog gets the earnest and the order id, and its callback picks the channel:
            // "WEIXIN" goes to payWx, and any other value goes to payAli.
            OrderServicePayDialog(mEarnest, mOrderId) {type ->
                if (type == "WEIXIN"){
                    payWx(mOrderId, vin, price, pay, logistics, day)
                }else{
                    payAli(mOrderId, vin, price, pay, logistics, day)

                }
            }.show(
                    supportFragmentManager,
                    "payService"
            )

        }

    }

    /**
     * Sends the form under payType "ALIPAY". On success, data_order_info from the response is
     * handed to the Alipay SDK.
     */
    private fun payAli(
            outTradeNo: String,
            vin: String,
            price: String,
            pay: String,
            logistics: String,
            day: String
    ) {
        ApiOrder.payJzbOrderServiceAli(mapOf("payType" to "ALIPAY",
                "outTradeNo" to outTradeNo,
                "vinNumber" to vin,
                "finalPrice" to price,
                "buyerPayEarnest" to pay,
                "logisticsFees" to logistics,
                "estimatedTimeOfArrival" to day))
                .flatMap {
                    if (it.isSuccessful) {
                        // A successful response with no body becomes a reflectively created empty
                        // aliPayBean instead of null, so downstream code reads default field
                        // values.
                        Observable.just(it.body() ?: aliPayBean::class.java.newInstance())
                    } else {
                        // The error body is parsed as ErrorBody JSON, and its message is used or
                        // "出错了" if it has none. With no error body at all, the error becomes
                        // "网络异常".
                        it.errorBody()?.string()?.let { s ->
                            val body = Gson().fromJson(s, ErrorBody::class.java)
                            Observable.error(MxHttpException(body.message ?: "出错了"))
                        } ?: Observable.error(MxHttpException("网络异常"))
                    }
                }
                .toMain()
                .doOnSubscribe { showLoadingDialog() }
                .`as`(autoDisposable(scopeProvider))
                .subscribe({
                    // The loading dialog closes before the SDK opens; the outcome then arrives
                    // through the PayResultCallBack methods.
                    dismissDialog()
                    PayUtil.aliPay(this, it.data_order_info, this)
                }, {
                    showErrorDialog(it.handlerErrorInfo())
                })
    }

    private fun payWx(
            outTradeNo: String,
            vin: String,
            price: String,
            pay: String,
            logistics: String,
            day: String
    ) {
        // Like payAli, but it also sends the device IP as spbillCreateIp and builds a WeChat
        // PayReq from the response.
        ApiOrder.payJzbOrderServiceWx(mapOf("payType" to "WEIXIN",
                "outTradeNo" to outTradeNo,
                "spbillCreateIp" to NetworkUtils.getIPAddress(true),
                "vinNumber" to vin,
                "finalPrice" to price,
                "buyerPayEarnest" to pay,
                "logisticsFees" to logistics,
                "estimatedTimeOfArrival" to day))
                .flatMap {
                    if (it.isSuccessful) {
                        Observable.just(it.body() ?: WeiXInPayBean::class.java.newInstance())
                    } else {
                        it.errorBody()?.string()?.let { s ->
                            val body = Gson().fromJson(s, ErrorBody::class.java)
                            Observable.error(MxHttpException(body.message ?: "出错了"))
                        } ?: Observable.error(MxHttpException("网络异常"))
                    }
                }
                .map {
                    // Copies the server's prepay fields into the SDK request; appId comes from
                    // data_openID.
                    PayReq().also {pay ->
                        pay.appId = it.data_openID
                        pay.nonceStr = it.data_noncestr
                        pay.packageValue = it.data_package
                        pay.partnerId = it.data_partnerId
                        pay.prepayId = it.data_prepay_id
                        pay.timeStamp = it.data_time_stamp
                        pay.sign = it.sign
                    }
                }
                .toMain()
                .doOnSubscribe { showLoadingDialog() }
                .`as`(autoDisposable(scopeProvider))
                .subscribe({
                    // Hands the built PayReq to the WeChat SDK, with this activity receiving the
                    // result.
                    dismissDialog()
                    PayUtil.wxPay(this, it, this)
                }, {
                    showErrorDialog(it.handlerErrorInfo())
                })
    }

    /**
     * A success report from the SDK is confirmed against the server. Nothing is done when there is
     * no order id.
     */
    override fun onPaySuccess(type: PayType) {
        if (mOrderId.isEmpty()) {
            return
        }
        ApiOrder.getPayJzbServiceStatus(mOrderId)
                .flatMap {
                    if (it.isSuccessful) {
                        Single.just(it.body() ?: PayStatus::class.java.newInstance())
                    } else {
                        it.errorBody()?.string()?.let { s ->
                            val body = Gson().fromJson(s, ErrorBody::class.java)
                            Single.error(MxHttpException(body.message ?: "出错了"))
                        } ?: Single.error(MxHttpException("网络异常"))
                    }
                }
                .map {
                    // Any status other than "TRADE_SUCCESS" is turned into an error, which sends
                    // control into retryWhen below instead of to the success handler.
                    if (it.data_payment_status != "TRADE_SUCCESS") {
                        throw MxHttpException("支付失败")
                    }
                    it
                }
                // Poll the payment status again every 2 seconds, giving up after 5 retries
                .retryWhen {
                    // The counter is created once per subscription, so it persists across retries.
                    // Errors one to five read 0 to 4 and resubscribe after a two-second timer,
                    // which repeats the status request. The sixth error reads 5 and throws "支付失败".
                    // That allows up to six requests, and network errors are retried the same way.
                    val atomicInteger = AtomicInteger()
                    it.flatMap {
                        if (atomicInteger.getAndIncrement() == 5) {
                            throw  MxHttpException("支付失败")
                        }
                        return@flatMap Flowable.timer(2, TimeUnit.SECONDS)
                    }
                }
                .toMain()
                .doOnSubscribe { showLoadingDialog() }
                .`as`(autoDisposable(scopeProvider))
                .subscribe({
                    // Success notifies bus listeners with EventOrderInfo, closes this screen and
                    // opens the order detail.
                    dismissDialog()
                    ToastUtils.showShort("支付成功")
                    MxGlobal.bus.post(EventOrderInfo())
                    finish()
                    OrderDetailActivity.start(this, mOrderId)
                }, {
                    showErrorDialog(it.handlerErrorInfo())
                })
    }

    /**
     * Shows the SDK's own error text in the dialog.
     */
    override fun onPayError(type: PayType, errorCode: String, errorStr: String) {
        showErrorDialog("支付失败: $errorStr")
    }

    override fun onPayCancel(type: PayType) {
        ToastUtils.showShort("支付取消")
    }

    /**
     * An in-progress report changes nothing on screen.
     */
    override fun onPayDealing(type: PayType) {}

    /**
     * Goes through the payOrderServiceAli endpoint with payType "SELF" and never opens a payment
     * SDK. A successful response confirms the order directly, using the same bus, finish and
     * detail steps as onPaySuccess.
     */
    private fun paySelf(
            outTradeNo: String,
            vin: String,
            price: String,
            pay: String,
            logistics: String,
            day: String
    ) {
        ApiOrder.payOrderServiceAli(mapOf("payType" to "SELF",
                "outTradeNo" to outTradeNo,
                "vinNumber" to vin,
                "finalPrice" to price,
                "buyerPayEarnest" to pay,
                "logisticsFees" to logistics,
                "estimatedTimeOfArrival" to day))
                .flatMap {
                    if (it.isSuccessful) {
                        Observable.just(it.body() ?: aliPayBean::class.java.newInstance())
                    } else {
                        it.errorBody()?.string()?.let { s ->
                            val body = Gson().fromJson(s, ErrorBody::class.java)
                            Observable.error(MxHttpException(body.message ?: "出错了"))
                        } ?: Observable.error(MxHttpException("网络异常"))
                    }
                }
                .toMain()
                .doOnSubscribe { showLoadingDialog() }
                .`as`(autoDisposable(scopeProvider))
                .subscribe({
                    dismissDialog()
                    ToastUtils.showShort("订单已确认")
                    MxGlobal.bus.post(EventOrderInfo())
                    finish()
                    OrderDetailActivity.start(this, mOrderId)
                }, {
                    showErrorDialog(it.handlerErrorInfo())
                })
    }

    companion object {

        /**
         * Puts the arguments under the extra keys read in onCreateViewBefore; orderNo is stored as
         * "id" and later sent as outTradeNo.
         */
        fun start(context: Context, orderNo: String, earnest: String, type: String,firstPayEarnest:String) {
            context.startActivity<PayJzbServiceActivity>("id" to orderNo,
                    "earnest" to earnest,
                    "type" to type,
                    "first" to firstPayEarnest)
        }
    }
}
