/*
 * Collects the closing details of an order (a 6-character VIN, final price, buyer earnest,
 * logistics fees and estimated arrival days), checks them, then either confirms the order outright
 * or takes a service-fee payment by WeChat or Alipay. Intent extras are copied into fields in
 * onCreateViewBefore, and initView, commit and the pay methods read them later; start writes those
 * extras under the same keys. Each server call runs through a response parser that turns a failed
 * HTTP status into MxHttpException, shows a loading dialog while it runs, and is tied to
 * scopeProvider through AutoDispose. Payment SDK results come back through the PayResultCallBack
 * methods, where success posts EventOrderInfo, closes this screen and opens OrderDetailActivity.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.getOrderServiceAgreementSale
import com.melrinix.marketing.ui.order2.dialog.OrderServicePayDialog
import com.melrinix.marketing.ui.web.SimpleWebActivity
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.click
import com.mx.draberex.ext.color
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.fenvevan.mxpay.PayResultCallBack
import com.fenvevan.mxpay.PayType
import com.fenvevan.mxpay.PayUtil
import com.uber.autodispose.AutoDispose

import io.reactivex.Single

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_confirm_order_info.*

import org.jetbrains.anko.internals.AnkoInternals

class ConfirmOrderInfoActivity : BaseActivity(), PayResultCallBack {

    /**
     * Sent as outTradeNo in every request, and also used to build the agreement URL and to open
     * the order detail screen.
     */
    private var mOrderId = ""
    /**
     * Only passed on to OrderServicePayDialog.
     */
    private var mEarnest = ""
    /**
     * "SELF" confirms the order without payment and "SPECIAL" picks the other agreement title; any
     * other value takes the payment path with the standard agreement.
     */
    private var mCarType = ""
    private var mCarNum = "1"

    /**
     * Pre-fills the earnest field, which the user can still edit.
     */
    private var mFirstPayEarnest = ""

    override fun getLayoutId(): Int = R.layout.activity_confirm_order_info

    override fun getMultiStateReplaceView(): View? = null

    override fun getToolbarTitle(): String = "补全订单信息"

    override fun onCreateViewBefore(savedInstanceState: Bundle?) {
        // Must run before payWx can hand a request to PayUtil.wxPay.
        PayUtil.initWx("YOUR_WECHAT_APP_ID")
        // A missing extra becomes an empty string, so the fields are never null.
        mOrderId = intent.getStringExtra("id") ?: ""
        mEarnest = intent.getStringExtra("earnest") ?: ""
        mCarType = intent.getStringExtra("type") ?: ""
        mCarNum = intent.getStringExtra("num") ?: "1"
        mFirstPayEarnest = intent.getStringExtra("first") ?: ""

        // The ?: default only covers an absent extra; an extra sent as "" would leave this empty,
        // so it is reset to "1" here.
        if (mCarNum.isEmpty()) {
            mCarNum = "1"
        }
    }

    override fun initView() {
        et_pay.setText(mFirstPayEarnest)

        btn_commit.text = if (mCarType == "SELF") {
            "提交信息并确认订单"
        } else {
            "提交信息并支付服务费"
        }
        btn_commit.click(scopeProvider) {
            commit()
        }

        //合同点击事件
        btn_contract.movementMethod = LinkMovementMethod.getInstance()
        // SpanUtils applies each style to the segment appended just before it, so the colours and
        // the click span below land on the agreement title and not on the lead-in text.
        val spannableStringBuilder: SpannableStringBuilder = SpanUtils().apply {
            append("我已阅读并同意")
                .setForegroundColor(color(R.color.black_33))
            append(
                if (mCarType == "SPECIAL")
                    "《畅游汽车优选订单服务协议》"
                else
                    "《畅游汽车订单服务协议》")
                .setForegroundColor(color(R.color.colorPrimary))

        }.setClickSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                // Opens the agreement page for this order, with a page title that matches the one
                // shown in the link.
                SimpleWebActivity.start(this@ConfirmOrderInfoActivity,getOrderServiceAgreementSale(mOrderId),
                    if (mCarType == "SPECIAL") "畅游汽车优选订单服务协议"
                    else "畅游汽车订单服务协议")
            }
            // Keeps the link's colour but removes the default underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }).create()
        btn_contract.text = spannableStringBuilder

    }

    /**
     * Checks run in the order written, and the first failing check toasts that field's hint and
     * stops. For example, a VIN of "ABC12" (5 characters) shows the VIN hint even if every other
     * field is empty. The other fields only need to be non-empty, so text made only of spaces
     * passes.
     */
    private fun commit() {
        val vin = et_vin.text.toString()
        val price = et_price.text.toString()
        val pay = et_pay.text.toString()
        val logistics = et_logistics.text.toString()
        val day = et_day.text.toString()

        when {
            vin.length != 6 -> {
                ToastUtils.showShort(et_vin.hint)
                return
            }
            price.isEmpty() -> {
                ToastUtils.showShort(et_price.hint)
                return
            }
            pay.isEmpty() -> {
                ToastUtils.showShort(et_pay.hint)
                return
            }
            logistics.isEmpty() -> {
                ToastUtils.showShort(et_logistics.hint)
                return
            }
            day.isEmpty() -> {
                ToastUtils.showShort(et_day.hint)
                return
            }
            btn_check_contract.isChecked.not() -> {
                ToastUtils.showShort("请确认已阅读并同意相关协议")
                return
            }

        }

        // The button label set in initView follows the same test, so "SELF" confirms and
        // everything else pays.
        if (mCarType == "SELF") {
            paySelf(mOrderId, vin, price, pay, logistics, day)
        } else {
            // The dialog reports the chosen pay type: "WEIXIN" goes to payWx, and any other value
            // goes to payAli.
            OrderServicePayDialog(mEarnest, mOrderId) {
                if (it == "WEIXIN") {
                    payWx(mOrderId, vin, price, pay, logistics, day)
                } else {
                    payAli(mOrderId, vin, price, pay, logistics, day)
                }
            }.show(supportFragmentManager, "payService")
        }
    }

    /**
     * Sends the same fields as payAli but with payType "SELF", and no payment SDK step follows. On
     * success it finishes the flow directly instead of waiting for PayResultCallBack.
     */
    private fun paySelf(
        orderId: String,
        vin: String,
        price: String,
        pay: String,
        logistics: String,
        day: String
    ) {
        ApiOrder
            .payOrderServiceAli(mapOf(
                "payType" to "SELF",
                "outTradeNo" to orderId,
                "vinNumber" to vin,
                "finalPrice" to price,
                "buyerPayEarnest" to pay,
                "logisticsFees" to logistics,
                "estimatedTimeOfArrival" to day
            ))
            .flatMap(PaySelfResponseParser.INSTANCE)
            .toMain()
            .doOnSubscribe {
                showLoadingDialog()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                dismissDialog()
                ToastUtils.showShort("订单已确认")
                // Tells other screens that listen on the bus that this order changed.
                MxGlobal.bus.post(EventOrderInfo())
                finish()
                OrderDetailActivity.start(this@ConfirmOrderInfoActivity, mOrderId)
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }

    /**
     * The server returns signed order info, which PayUtil.aliPay hands to the Alipay SDK; the
     * result comes back to this activity through onPaySuccess, onPayError or onPayCancel.
     */
    private fun payAli(
        orderId: String,
        vin: String,
        price: String,
        pay: String,
        logistics: String,
        day: String
    ) {
        ApiOrder
            .payOrderServiceAli(mapOf(
                "payType" to "ALIPAY",
                "outTradeNo" to orderId,
                "vinNumber" to vin,
                "finalPrice" to price,
                "buyerPayEarnest" to pay,
                "logisticsFees" to logistics,
                "estimatedTimeOfArrival" to day
            ))
            .flatMap(PayAliResponseParser.INSTANCE)
            .toMain()
            .doOnSubscribe {
                showLoadingDialog()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ bean ->
                dismissDialog()
                PayUtil.aliPay(this, bean.data_order_info, this)
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }

    /**
     * Adds the device's IPv4 address as spbillCreateIp. The parsed WeiXInPayBean is mapped to a
     * PayReq before the switch to the main thread, so PayUtil.wxPay receives a ready request.
     */
    private fun payWx(
        orderId: String,
        vin: String,
        price: String,
        pay: String,
        logistics: String,
        day: String
    ) {
        ApiOrder
            .payOrderServiceWx(mapOf(
                "payType" to "WEIXIN",
                "outTradeNo" to orderId,
                "spbillCreateIp" to NetworkUtils.getIPAddress(true),
                "vinNumber" to vin,
                "finalPrice" to price,
                "buyerPayEarnest" to pay,
                "logisticsFees" to logistics,
                "estimatedTimeOfArrival" to day
            ))
            .flatMap(PayWxResponseParser.INSTANCE)
            .map(PayWxRequestMapper.INSTANCE)
            .toMain()
            .doOnSubscribe {
                showLoadingDialog()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                dismissDialog()
                PayUtil.wxPay(this, it, this)
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }

    /**
     * Waits 1000 ms behind the loading dialog before the toast, event and navigation run. Both
     * branches do the same steps, so the screen closes even if the delay stream fails.
     */
    override fun onPaySuccess(type: PayType) {
        Single
            .just(0)
            .delay(1000L, TimeUnit.MILLISECONDS)
            .toMain()
            .doOnSubscribe {
                showLoadingDialog()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                ToastUtils.showShort("支付成功")
                MxGlobal.bus.post(EventOrderInfo())
                finish()
                OrderDetailActivity.start(this, mOrderId)
            }, {
                ToastUtils.showShort("支付成功")
                MxGlobal.bus.post(EventOrderInfo())
                finish()
                OrderDetailActivity.start(this, mOrderId)
            })
    }

    override fun onPayError(type: PayType, errorCode: String, errorStr: String) {
        // Shows the SDK's own error text. The form stays open, so the user can tap commit again.
        showErrorDialog("支付失败: $errorStr")
    }

    override fun onPayCancel(type: PayType) {
        ToastUtils.showShort("支付取消")
    }

    override fun initData() {

    }

    /**
     * Left empty, so a payment still in progress changes nothing on screen.
     */
    override fun onPayDealing(type: PayType) {

    }

    companion object {
        /**
         * The pair keys must match the names read in onCreateViewBefore; Anko puts each pair in as
         * an intent extra.
         */
        fun start(
            context: Context,
            orderNo: String,
            earnest: String,
            type: String,
            num: String,
            firstPayEarnest: String
        ) {
            AnkoInternals.internalStartActivity(
                context,
                ConfirmOrderInfoActivity::class.java,
                arrayOf(
                    "id" to orderNo,
                    "earnest" to earnest,
                    "type" to type,
                    "num" to num,
                    "first" to firstPayEarnest
                )
            )
        }
    }
}
