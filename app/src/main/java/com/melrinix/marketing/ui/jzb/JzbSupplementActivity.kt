/*
 * Verifies an SMS code to complete the 见证宝 upgrade. Opening the screen requests a code, and each
 * successful send starts a countdown that locks the resend button until it reaches zero. Commit
 * checks the code and the agreement checkbox, then posts the code with the device IP. On success
 * it broadcasts EventHomeData and shows a success page that leads back to MainActivity. Both
 * requests show a loading dialog on subscribe and are bound to scopeProvider, while the countdown
 * handle is also kept in a field so it can be cancelled.
 */
package com.melrinix.marketing.ui.jzb

import android.content.Context
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventHomeData
import com.melrinix.marketing.model.ReqJzbOlder
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.jzbServiceAgreement
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.net.pinganPayAgreement
import com.melrinix.marketing.net.pinganUserServiceAgreement
import com.melrinix.marketing.ui.MainActivity
import com.melrinix.marketing.ui.web.SimpleWebActivity
import com.melrinix.marketing.widget.showSuccessPage
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.click
import com.mx.draberex.ext.color
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.uber.autodispose.autoDisposable

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_jzb_supplement.*

import org.jetbrains.anko.startActivity

class JzbSupplementActivity : BaseActivity() {
    companion object {
        /**
         * Passes the number as the "phone" extra, which initView reads to build the hint text.
         */
        fun start(context: Context, phone: String) {
            context.startActivity<JzbSupplementActivity>(
                "phone" to phone
            )
        }
    }

    /**
     * Handle to the running countdown. It is disposed before a new countdown starts and again in
     * onDestroy.
     */
    private var countDownLoginDisposable: Disposable? = null

    override fun initView() {
        var phone = intent.getStringExtra("phone")
        tv_phone.text = "验证码已发送至 +86 ${phone}"

        // Without LinkMovementMethod, taps on the ClickableSpans below would not reach their
        // onClick.
        btn_contract.movementMethod = LinkMovementMethod.getInstance()
        // Builds one string where each of the three bracketed titles is its own orange clickable
        // span, opening that agreement in SimpleWebActivity.
        val clickableTxt = SpanUtils()
            .append("我已阅读并同意")
            .setForegroundColor(color(R.color.black_33))
            .append("《见证宝用户协议》")
            .setForegroundColor(color("#FF7730"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    SimpleWebActivity.start(
                        this@JzbSupplementActivity,
                        jzbServiceAgreement, "见证宝用户协议"
                    )
                }

                // Drops the underline ClickableSpan draws by default, keeping only the span
                // colour.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            })
            .append("《平安数字用户服务协议》")
            .setForegroundColor(color("#FF7730"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    SimpleWebActivity.start(
                        this@JzbSupplementActivity,
                        pinganUserServiceAgreement, "平安数字用户服务协议"
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            })
            .append("《平安银行电子商务支付结算服务协议》")
            .setForegroundColor(color("#FF7730"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    SimpleWebActivity.start(
                        this@JzbSupplementActivity,
                        pinganPayAgreement, "平安银行电子商务支付结算服务协议"
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            })
            .create()

        btn_contract.text = clickableTxt

        btn_commit.click(scopeProvider) { commit() }
        btn_send.click(scopeProvider) { sendCode() }
    }

    private fun commit() {
        var microCode = et_message.text.toString()

        // Checks run in order: empty code first, then the checkbox. Either failure shows a toast
        // and returns without sending a request.
        if (microCode.isEmpty()) {
            ToastUtils.showShort("请输入手机验证码")
            return
        }

        if (!btn_check_contract.isChecked) {
            ToastUtils.showShort("请阅读并同意相关协议")
            return
        }

        // Passing true asks NetworkUtils for an IPv4 address.
        var ip = NetworkUtils.getIPAddress(true)
        Api.clearingCorpInfoCheckMsgCode(ReqJzbOlder(microCode, ip))
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe { showLoadingDialog() }
            .autoDisposable(scopeProvider)
            .subscribe({
                dismissDialog()
                // Tells bus subscribers to reload home data before the user returns there.
                MxGlobal.bus.post(EventHomeData())
                // The button and closing the page do the same thing: both open MainActivity with
                // "main_intent" set to "main_mine".
                showSuccessPage(
                    content = "升级成功",
                    rightStr = "返回首页",
                    rightEvent = {
                        startActivity<MainActivity>("main_intent" to "main_mine")
                    },
                    closeEvent = {
                        startActivity<MainActivity>("main_intent" to "main_mine")
                    },
                    imageSrc = R.drawable.ic_jzb_success
                )
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }

    /**
     * 发送短信验证码
     */
    override fun initData() {
        // Sends a code as soon as the screen opens, so the user does not have to tap send first.
        sendCode()
    }

    private fun sendCode() {
        Api.clearingCorpInfoSendMsgCode()
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe { showLoadingDialog() }
            .autoDisposable(scopeProvider)
            .subscribe({
                dismissDialog()
                // The timer starts only after the server accepts the send, so a failed send
                // neither starts nor resets it.
                startCountDown()
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the timer directly, in addition to the scopeProvider binding.
        countDownLoginDisposable?.dispose()
    }

    /**
     * 开始倒计时
     */
    private fun startCountDown() {
        // Cancels any earlier timer so repeated sends never drive the button from two countdowns.
        countDownLoginDisposable?.dispose()
        // interval emits 0, 1, 2… one per second, starting after the first second. take(61) keeps
        // 0..60, which the map turns into 60..0. The button therefore shows 60s after one second
        // and reaches 0 after 61 seconds.
        Observable.interval(1, TimeUnit.SECONDS)
            .take(61)
            .map { (60 - it) }
            .toMain()
            .doOnComplete { renderCountDown(0) }
            .doOnSubscribe { countDownLoginDisposable = it }
            .autoDisposable(scopeProvider)
            .subscribe({
                renderCountDown(it.toInt())
            })
    }

    /**
     * 渲染倒计时
     */
    private fun renderCountDown(second: Int) {
        // Any positive value disables the button and greys it. Zero restores the original text,
        // the enabled state and the red colour.
        if (second > 0) {
            btn_send.text = "重新获取(${second}s)"
            btn_send.isEnabled = false
            btn_send.setTextColor(color("#999999"))
        } else {
            btn_send.text = "获取验证码"
            btn_send.isEnabled = true
            btn_send.setTextColor(color("#FE3B3C"))
        }
    }

    override fun getLayoutId() = R.layout.activity_jzb_supplement

    /**
     * Returning null means this screen supplies no view for multi-state replacement.
     */
    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun getToolbarTitle() = "见证宝升级校验"
}
