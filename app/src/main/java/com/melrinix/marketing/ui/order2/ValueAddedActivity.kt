/*
 * Loads the value-added service options for an order, lets the user pick one and accept an
 * agreement, then pays for it through Alipay or WeChat and shows the outcome. initData fills the
 * adapter and preselects the first option. The adapter's checkedId and checkedPrice are the state
 * that the agreement link, pay() and both payment requests read. pay() checks the selection and
 * the checkbox before a dialog picks the channel. payAli and payWx turn a failed HTTP response
 * into an MxHttpException and pass a successful one to PayUtil, which reports back through the
 * PayResultCallBack overrides here.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.WeiXInPayBean
import com.melrinix.marketing.model.aliPayBean
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.getValueAddedServiceAgreement
import com.melrinix.marketing.ui.MainActivity
import com.melrinix.marketing.ui.order2.adapter.ValueAdded
import com.melrinix.marketing.ui.order2.adapter.ValueAddedAdapter
import com.melrinix.marketing.ui.order2.dialog.OrderValueAddedPayDialog
import com.melrinix.marketing.ui.web.SimpleWebActivity
import com.melrinix.marketing.widget.showSuccessPage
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
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.Single
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_value_added.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity

class ValueAddedActivity : BaseActivity(), PayResultCallBack {

    private val valueAdapter = ValueAddedAdapter()
    /**
     * Read from the "orderId" extra in initView. It is sent as outTradeNo, used to build the
     * agreement URL and used to open the order detail after payment.
     */
    private var mOrderId = ""

    companion object {
        fun start(context: Context, orderId: String) {
            // The extra key "orderId" must match the key initView reads back.
            val params = listOf("orderId" to orderId).toTypedArray()
            AnkoInternals.internalStartActivity(context, ValueAddedActivity::class.java, params)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_value_added

    override fun getToolbarTitle(): String = "选择增值服务"

    override fun initView() {
        // Falls back to an empty string when the extra is missing, so later requests would carry
        // an empty order id.
        mOrderId = intent.getStringExtra("orderId") ?: ""
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = valueAdapter
        // Without LinkMovementMethod the ClickableSpan in btn_contract would not receive taps, and
        // the agreement text would not respond.
        btn_contract.movementMethod = LinkMovementMethod.getInstance()
        val span = SpanUtils().append("我已阅读并同意")
            .setForegroundColor(color(R.color.black_33))
            .append("《示例公司增值服务协议》")
            .setForegroundColor(color(R.color.colorPrimary))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The agreement URL is built from the chosen service type, so the link does
                    // nothing but show a toast until an option is checked.
                    if (valueAdapter.checkedId.isEmpty()) {
                        ToastUtils.showShort("请选择增值服务")
                        return
                    }
                    SimpleWebActivity.start(
                        this@ValueAddedActivity,
                        getValueAddedServiceAgreement(mOrderId, valueAdapter.checkedId), "示例公司增值服务协议"
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Leaves the link coloured with colorPrimary but removes the default
                    // underline.
                    ds.isUnderlineText = false
                }
            }).create()
        btn_contract.text = span

        btn_pay.click(scopeProvider) {
            pay()
        }
    }

    override fun getMultiStateReplaceView(): View = layout_content

    override fun initData() {
        ApiOrder.getValueAddedItem()
            .flatMap {
                // A successful response with a null body becomes an empty list rather than an
                // error.
                if (it.isSuccessful) {
                    Single.just(it.body() ?: ArrayList())
                } else {
                    // The error body is parsed as ErrorBody JSON. Its message is used, with "出错了"
                    // when the message is null, and "网络异常" when there is no error body at all.
                    val errorBody = it.errorBody()?.string()
                    if (errorBody == null) {
                        Single.error<List<ValueAdded>>(MxHttpException("网络异常"))
                    } else {
                        val error = Gson().fromJson(errorBody, ErrorBody::class.java)
                        Single.error<List<ValueAdded>>(MxHttpException(error?.message ?: "出错了"))
                    }
                }
            }
            .toMain().doOnSubscribe { showLoading() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                restoreView()
                // Preselects the first option so its type and price are ready for pay(). An empty
                // list leaves both checked fields untouched.
                it.getOrNull(0)?.let { item ->
                    valueAdapter.checkedId = item.data_added_value_type
                    valueAdapter.checkedPrice = item.data_price
                }
                valueAdapter.setList(it)
            }, { e ->
                showError(e.handlerErrorInfo())
            })
    }

    private fun pay() {
        // Checks run in order: first a service must be selected, then the agreement checkbox must
        // be ticked. Each failure shows a toast and stops.
        if (valueAdapter.checkedId.isEmpty()) {
            ToastUtils.showShort("请选择增值服务")
            return
        }
        if (!btn_check_contract.isChecked) {
            ToastUtils.showShort("请确认已阅读并同意《示例公司增值服务协议》")
            return
        }

        // The dialog receives the selected price. Its callback string picks the channel: only
        // exactly "ALIPAY" goes to payAli, and any other value goes to payWx.
        OrderValueAddedPayDialog(valueAdapter.checkedPrice) { type ->
            if (type == "ALIPAY") {
                payAli(mOrderId, valueAdapter.checkedId)
            } else {
                payWx(mOrderId, valueAdapter.checkedId)
            }
        }.show(supportFragmentManager, "value_added")
    }

    private fun payAli(orderId: String, typeId: String) {
        val para = mapOf(
            "payType" to "ALIPAY",
            "outTradeNo" to orderId,
            "addedValueType" to typeId
        )
        ApiOrder.payValueAddedAli(para)
            .flatMap {
                if (it.isSuccessful) {
                    // A null body is replaced by an instance created through reflection. This
                    // needs a no-argument constructor, and if creation throws, the stream ends in
                    // the error handler.
                    Observable.just(it.body() ?: aliPayBean::class.java.newInstance())
                } else {
                    val errorBody = it.errorBody()?.string()
                    if (errorBody == null) {
                        Observable.error<aliPayBean>(MxHttpException("网络异常"))
                    } else {
                        val error = Gson().fromJson(errorBody, ErrorBody::class.java)
                        Observable.error<aliPayBean>(MxHttpException(error?.message ?: "出错了"))
                    }
                }
            }
            .toMain().doOnSubscribe { showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                dismissDialog()
                // The activity is passed both as the context and as the PayResultCallBack that
                // receives the Alipay result.
                PayUtil.aliPay(this, it.data_order_info, this)
            }, { e ->
                showErrorDialog(e.handlerErrorInfo())
            })
    }

    private fun payWx(orderId: String, typeId: String) {
        val para = mapOf(
            "payType" to "WEIXIN",
            "outTradeNo" to orderId,
            "spbillCreateIp" to NetworkUtils.getIPAddress(true),
            "addedValueType" to typeId
        )

        ApiOrder.payValueAddedWx(para)
            .flatMap {
                if (it.isSuccessful) {
                    Observable.just(it.body() ?: WeiXInPayBean::class.java.newInstance())
                } else {
                    val errorBody = it.errorBody()?.string()
                    if (errorBody == null) {
                        Observable.error<WeiXInPayBean>(MxHttpException("网络异常"))
                    } else {
                        val error = Gson().fromJson(errorBody, ErrorBody::class.java)
                        Observable.error<WeiXInPayBean>(MxHttpException(error?.message ?: "出错了"))
                    }
                }
            }
            .map {
                // Copies the server's fields one by one into the WeChat SDK PayReq. appId is taken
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
            }
            .toMain().doOnSubscribe { showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // Closes the loading dialog opened in doOnSubscribe before the WeChat payment is
                // launched.
                dismissDialog()
                PayUtil.wxPay(this, it, this)
            }, { e ->
                showErrorDialog(e.handlerErrorInfo())
            })
    }

    override fun onPaySuccess(type: PayType) {
        // Posts EventOrderInfo on the global bus before the success page appears.
        MxGlobal.bus.post(EventOrderInfo())
        // The page has three exits. Closing it starts MainActivity with "main_intent" set to
        // "main_mine" and does not finish this screen. The left button opens the order detail and
        // finishes. The right button only finishes.
        showSuccessPage(
            content = "支付成功",
            showLeftBtn = true,
            rightStr = "返回首页",
            leftStr = "查看订单",
            closeEvent = {
                startActivity<MainActivity>("main_intent" to "main_mine")
            },
            leftEvent = {
                OrderDetailActivity.start(this, mOrderId)
                finish()
            },
            rightEvent = {
                finish()
            },
        )
    }

    override fun onPayError(type: PayType, errorCode: String, errorStr: String) {
        // Shows errorStr from the payment library; errorCode is not displayed.
        ToastUtils.showShort("支付失败: $errorStr")
    }

    /**
     * A pending payment state changes nothing on screen.
     */
    override fun onPayDealing(type: PayType) {
    }

    override fun onPayCancel(type: PayType) {
        // Cancelling shows a toast and leaves the user on this screen, so they can pay again.
        ToastUtils.showShort("支付取消")
    }
}
