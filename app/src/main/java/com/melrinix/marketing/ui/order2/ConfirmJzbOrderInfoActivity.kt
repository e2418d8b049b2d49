/*
 * Collects an order's latest pickup date, pickup province and city, and detailed address, then has
 * the user accept the agreement and pay the earnest by WeChat or Alipay. commit validates the form
 * and opens the pay dialog, and the chosen type routes to payWx or payAli. Each pay method posts
 * the form with the order id to the server, turns the reply into a pay request, and hands it to
 * PayUtil with this activity as the callback. onPaySuccess then polls the server until the payment
 * is confirmed, and the province and city fields are shared between the city dialog and both pay
 * methods.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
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
import com.melrinix.marketing.net.getOrderServiceAgreementSale
import com.melrinix.marketing.ui.common.CityDialog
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
import com.uber.autodispose.autoDisposable

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.android.synthetic.main.activity_confirm_jzb_order_info.*

import org.jetbrains.anko.startActivity

/**
 * Acts as its own PayResultCallBack, so the outcome of both WeChat and Alipay payments returns to
 * the overrides below.
 */
class ConfirmJzbOrderInfoActivity : BaseActivity(),PayResultCallBack {
    /**
     * Used as outTradeNo in both pay requests and as the key for the status poll; when empty,
     * onPaySuccess does nothing.
     */
    private var mOrderId = ""
    private var mCarType = ""
    private var earnest = ""
    /**
     * Province and city stay empty until CityDialog returns a pick; commit checks only the
     * displayed text, and the pay methods send these fields as they are.
     */
    private var pickLocationProvince = ""
    private var pickLocationCity = ""
    private var lastTime = ""

    override fun getLayoutId() = R.layout.activity_confirm_jzb_order_info

    override fun onCreateViewBefore(savedInstanceState: Bundle?) {
        PayUtil.initWx("WX_APP_ID")
        mOrderId = intent.getStringExtra("id") ?: ""
        mCarType = intent.getStringExtra("type") ?: ""
        earnest = intent.getStringExtra("earnest") ?: ""
        // start may pass a null lastTime; it becomes "" here and prefills tv_last_time, so an
        // empty value forces the user to pick a date before commit passes.
        lastTime = intent.getStringExtra("lastTime") ?: ""

    }

    override fun initView() {
        click(btn_commit, scopeProvider) { commit() }

        // Without LinkMovementMethod, the ClickableSpan in the agreement text would not receive
        // taps.
        btn_contract.movementMethod = LinkMovementMethod.getInstance()
        val contractSpan = SpanUtils()
            .append("我已阅读并同意")
            .setForegroundColor(color(R.color.black_33))
            .append("《平台交易服务协议》")
            .setForegroundColor(color(R.color.colorPrimary))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    SimpleWebActivity.start(
                        this@ConfirmJzbOrderInfoActivity,
                        getOrderServiceAgreementSale(mOrderId),
                        "平台交易服务协议"
                    )
                }

                // Hides the default underline so the agreement link shows only by its colour.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }).create()
        btn_contract.text = contractSpan

        //设置最晚提车时间和地点
        tv_last_time.text = lastTime
        click(tv_last_time,scopeProvider){
            // Shows only year, month and day, with the range starting now and no upper bound, so
            // earlier days cannot be chosen; the result is formatted by df.
            TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
                tv_last_time.text = df.format(date)
            }).setType(booleanArrayOf(true, true, true, false, false, false))//是否显示“年月日时分秒”
                .setRangDate(Calendar.getInstance(), null)
                .build()
                .show()
        }


        click(tv_citySelect,scopeProvider) {
            // The label joins both names with no separator, while the request needs them apart, so
            // they are also kept in separate fields.
            CityDialog({ aCity, second ->
                tv_citySelect.text = aCity.name+second.name
                pickLocationProvince = aCity.name
                pickLocationCity = second.name
            }).show(supportFragmentManager, "city")
        }

    }
    /**
     * Checks the fields in order, date, region, address and agreement box, and stops at the first
     * failure with a toast; only a fully valid form opens the payment dialog.
     */
    private fun commit() {
        val tvLastTimeStr = tv_last_time.text.toString()
        if (tvLastTimeStr.isEmpty()) {
            ToastUtils.showShort("请选择最晚提车时间")
            return
        }

        if (tv_citySelect.text.toString().isEmpty()){
            ToastUtils.showShort("请选择省市")
            return
        }

        val pickCarHow = tv_address.text.toString()
        if (pickCarHow.isEmpty()){
            ToastUtils.showShort("请输入详细地址")
            return
        }
        if (!btn_check_contract.isChecked) {
            ToastUtils.showShort("请确认已阅读并同意相关协议")
            return
        }


        //真正的支付阶段
        OrderServicePayDialog(earnest, mOrderId) { type ->
            if (type == "WEIXIN") {
                payWx(mOrderId, tvLastTimeStr, pickCarHow)
            } else {
                payAli(mOrderId, tvLastTimeStr, pickCarHow)
            }
        }.show(supportFragmentManager, "payService")
    }




    /**
     * spbillCreateIp is the device's IPv4 address, which is sent only with the WeChat request.
     */
    private fun payWx(orderId: String,pickUpCarLastTime:String ,pickLocationAddress:String) {
        ApiOrder.payJzbOrderServiceWx(mapOf("payType" to "WEIXIN", "outTradeNo" to orderId, "spbillCreateIp" to NetworkUtils.getIPAddress(true),
            "pickUpCarLastTime" to pickUpCarLastTime, "pickLocationProvince" to pickLocationProvince, "pickLocationCity" to pickLocationCity, "pickLocationAddress" to pickLocationAddress))
            .flatMap {
                // A successful reply with an empty body becomes a reflectively built empty bean,
                // which needs a no-arg constructor. An error body is parsed as ErrorBody JSON for
                // its message, and a missing error body falls back to a generic network error.
                if (it.isSuccessful)
                    Observable.just(it.body() ?: WeiXInPayBean ::class.java.newInstance())
                else it.errorBody()?.string()?.let { json ->
                    val error = Gson().fromJson(json, ErrorBody::class.java)
                    Observable.error<WeiXInPayBean>(MxHttpException(error.message ?: "出错了"))
                } ?: Observable.error(MxHttpException("网络异常"))
            }.map {
            // Copies the server's signed fields into the WeChat SDK PayReq one-to-one; the
            // signature covers these values, so none may be changed here.
            val req = PayReq()
            req.appId = it.data_openID
            req.nonceStr = it.data_noncestr
            req.packageValue = it.data_package
            req.partnerId = it.data_partnerId
            req.prepayId = it.data_prepay_id
            req.timeStamp = it.data_time_stamp
            req.sign = it.sign
            req
        }.toMain()
            .doOnSubscribe { showLoadingDialog() }
            .autoDisposable(scopeProvider)
            .subscribe({
                dismissDialog()
                // Passes this activity as the callback, so the SDK result arrives in onPaySuccess,
                // onPayError, onPayCancel or onPayDealing.
                PayUtil.wxPay(this, it, this)
            },{
                showErrorDialog(it.handlerErrorInfo())
            })
    }
    private fun payAli(orderId: String,pickUpCarLastTime:String ,pickLocationAddress:String) {

        ApiOrder.payJzbOrderServiceAli(mapOf("payType" to "ALIPAY", "outTradeNo" to orderId,
            "pickUpCarLastTime" to pickUpCarLastTime, "pickLocationProvince" to pickLocationProvince, "pickLocationCity" to pickLocationCity, "pickLocationAddress" to pickLocationAddress))
            .flatMap {
                if (it.isSuccessful)
                    Observable.just(it.body() ?: aliPayBean ::class.java.newInstance())
                else it.errorBody()?.string()?.let { json ->
                    val error = Gson().fromJson(json, ErrorBody::class.java)
                    Observable.error<aliPayBean>(MxHttpException(error.message ?: "出错了"))
                } ?: Observable.error(MxHttpException("网络异常"))
            }
            .toMain()
            .doOnSubscribe { showLoadingDialog() }
            .autoDisposable(scopeProvider)
            .subscribe({
                dismissDialog()
                // Alipay needs only the signed order string from the server, unlike WeChat's
                // separate fields.
                PayUtil.aliPay(this, it.data_order_info, this)
            }, {
                showErrorDialog(it.handlerErrorInfo())
            })

    }

    override fun onPaySuccess(type: PayType) {
        // An SDK success is not final; the server status is queried before the order is treated as
        // paid.
        if (mOrderId.isEmpty() ) return
        ApiOrder.getPayJzbServiceStatus(mOrderId)
            .flatMap {
                if (it.isSuccessful)
                    Single.just(it.body()?:PayStatus::class.java.newInstance())
                else it.errorBody()?.string()?.let { json ->
                    val error = Gson().fromJson(json, ErrorBody::class.java)
                    Single.error<PayStatus>(MxHttpException(error.message ?: "出错了"))
                } ?: Single.error(MxHttpException("网络异常"))
            }
            .map { if (it.data_payment_status=="TRADE_SUCCESS") it else throw MxHttpException ("支付失败") }
            .retryWhen {
                // The counter lives inside the handler, so each subscription starts at zero.
                // Failures one to five read 0 to 4 and wait 2 seconds before resubscribing, and
                // the sixth reads 5 and throws, giving at most six queries over about ten seconds.
                val count = AtomicInteger()
                it.flatMap { if (count.getAndIncrement()==5) throw MxHttpException ("支付失败") else
                    Flowable.timer(2,TimeUnit.SECONDS) }
            }
            .toMain()
            .doOnSubscribe { showLoadingDialog() }
            .autoDisposable(scopeProvider)
            .subscribe({
                dismissDialog()
                ToastUtils.showShort("支付成功")
                // Posts EventOrderInfo on the global bus so other screens can refresh, then closes
                // this screen and opens the order detail.
                MxGlobal.bus.post(EventOrderInfo())
                finish()
                OrderDetailActivity.start(this,mOrderId)
            }, {
                showErrorDialog(it.handlerErrorInfo())
            })
    }

    override fun onPayError(type: PayType, errorCode: String, errorStr: String) {
        showErrorDialog("支付失败: $errorStr")
    }

    override fun onPayDealing(type: PayType) {
    }

    override fun onPayCancel(type: PayType) {
        ToastUtils.showShort("支付取消")
    }

    /**
     * Yields a zero-padded year-month-day string for the picked date, which is sent as
     * pickUpCarLastTime.
     */
    val df = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    override fun initData() {

    }

    companion object {
        /**
         * Packs the extras under the keys that onCreateViewBefore reads back; lastTime may be
         * null.
         */
        fun start(context: Context, orderNo: String, type:String, earnest: String, lastTime: String?) {
            context.startActivity<ConfirmJzbOrderInfoActivity>("id" to orderNo,"type" to type, "earnest" to earnest, "lastTime" to lastTime)
        }
    }

    override fun getMultiStateReplaceView(): View? = null
    override fun getToolbarTitle(): String ="补全订单信息"
}
