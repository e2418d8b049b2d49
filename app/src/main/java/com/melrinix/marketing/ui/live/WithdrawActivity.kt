/*
 * Runs the withdrawal screen. initView reads the "income" extra passed by start and wires the
 * fill-all, send-code and submit buttons, and commit checks the inputs before sending a
 * ReqWithdraw. sendAuthCode asks for a code for AppHolder.phone and, only on success, starts a
 * 60-second countdown that disables the code button. Both network calls show a loading dialog on
 * subscribe, move results to the main thread with toMain and are tied to scopeProvider through
 * AutoDispose. The countdown subscription is kept in countDownLoginDisposable so a restart or
 * onDestroy can cancel it.
 */
package com.melrinix.marketing.ui.live

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqWithdraw
import com.melrinix.marketing.ui.setting.SettingActivity
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.click
import com.mx.draberex.ext.color
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.DecimalDigitsInputFilter
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit

class WithdrawActivity : BaseActivity() {


    override fun getLayoutId(): Int = R.layout.activity_withdraw

    override fun getToolbarTitle(): String = "提现"

    override fun getMultiStateReplaceView(): View? = null

    override fun initData() {
    }

    override fun initView() {
        // Is null when the activity is started without the extra, and string interpolation then
        // puts "null" into the hint.
        val income = intent.getStringExtra("income")
        findViewById<EditText>(R.id.et_price).filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(8, 2))
        findViewById<EditText>(R.id.et_price).hint = "提现${income}元"
        initToolbar {
            right1 {
                this as TextView
                text = "交易规则"
                setTextColor(color("#999999"))
                setOnClickListener {
                }
            }
        }
        findViewById<TextView>(R.id.btn_all).setOnClickListener {
            // Copies the full income into the amount field, so that amount still goes through the
            // same checks in commit.
            findViewById<EditText>(R.id.et_price).setText(income)
        }
        findViewById<Button>(R.id.btn_commit).click(scopeProvider) {
            commit()
        }
        findViewById<TextView>(R.id.btn_auth).click(scopeProvider) {
            sendAuthCode(AppHolder.phone)
        }
    }

    private fun commit() {
        // Does nothing at all when AppHolder holds no user, and shows no message either.
        AppHolder.user?.let {
            val amount = findViewById<EditText>(R.id.et_price).text.toString()
            val code = findViewById<EditText>(R.id.et_auth).text.toString()
            // The checks run in this order, so with both fields empty only the code prompt is
            // shown.
            if (code.isEmpty()) {
                ToastUtils.showShort("请输入验证码")
                return@commit
            }
            if (amount.isEmpty()) {
                ToastUtils.showShort("请输入提现金额")
                return@commit
            }
            // Amounts below 10 are rejected: for example, "9.99" stops here while "10" passes.
            if (amount.toDouble() < 10) {
                ToastUtils.showShort("提现金额不能低于10元")
                return@commit
            }
            // Without both a WeChat nickname and an openId, the user is sent to SettingActivity
            // and nothing is submitted.
            if (it.data_wx_nickName.isNullOrEmpty() || it.data_wx_openId.isNullOrEmpty()) {
                ToastUtils.showShort("请绑定微信")
                startActivity<SettingActivity>()
                return@commit
            }
            val req = ReqWithdraw(amount, it.data_wx_nickName, it.data_wx_openId, code)
            Api.commitWithdraw(req)
                .parseIgnoreResult()
                .toMain()
                .doOnSubscribe {
                    showLoadingDialog()
                }
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    dismissDialog()
                    // Posts the same request on the global bus, so other subscribers hear of the
                    // withdrawal before this screen closes.
                    MxGlobal.bus.post(req)
                    ToastUtils.showShort("提现成功")
                    finish()
                }, {
                    showErrorDialog(handlerErrorInfo(it))
                })
        }
    }


    private fun sendAuthCode(phone: String) {
        Api.getAuthCode(phone)
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe {
                showLoadingDialog()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                ToastUtils.showShort("验证码已发送至 $phone")
                dismissDialog()
                // The countdown starts only after the code request succeeds, so a failed request
                // leaves the button enabled.
                startLoginCountDown()
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }


    private var countDownLoginDisposable: Disposable? = null

    private fun startLoginCountDown() {
        // Cancels any running countdown so that two timers never write to the button at once.
        countDownLoginDisposable?.dispose()
        // interval emits 0 to 60 over 61 seconds, and map turns these into 60 down to 0. The label
        // therefore reads 60s after the first second and 0s just before doOnComplete restores the
        // button.
        Observable
            .interval(1, TimeUnit.SECONDS)
            .take(61)
            .map { 60L - it }
            .toMain()
            .doOnComplete {
                findViewById<TextView>(R.id.btn_auth).isEnabled = true
                findViewById<TextView>(R.id.btn_auth).text = "获取验证码"
                findViewById<TextView>(R.id.btn_auth).setTextColor(color("#e83535"))
            }
            .doOnSubscribe {
                countDownLoginDisposable = it
                findViewById<TextView>(R.id.btn_auth).isEnabled = false
                findViewById<TextView>(R.id.btn_auth).text = "${60L}s后重新获取"
                findViewById<TextView>(R.id.btn_auth).setTextColor(color("#999999"))
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                findViewById<TextView>(R.id.btn_auth).text = "${it.toInt()}s后重新获取"
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the countdown here as well as through AutoDispose.
        countDownLoginDisposable?.dispose()
    }

    companion object {
        /**
         * Entry point for the screen: income becomes the "income" extra that initView reads.
         */
        fun start(context: Context, income: String) {
            context.startActivity<WithdrawActivity>("income" to income)
        }
    }
}
