/*
 * Runs the screen that unbinds an account after the user verifies it with a four-character SMS
 * code. The phone and account type come from the intent extras set by start. initView mirrors the
 * single input field into four digit boxes and wires the commit and resend buttons, while initData
 * starts the resend countdown straight away. A successful commit notifies the global event bus and
 * shows a success page that leads either back to the main screen or to re-registration.
 * startLoginCountDown and onRelease share the countdown disposable, so restarting the timer
 * replaces the old one.
 */
package com.melrinix.marketing.ui.jzb

import android.content.Context
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventJzbAccount
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.MainActivity
import com.melrinix.marketing.widget.showSuccessPage
import com.jakewharton.rxbinding3.widget.textChanges
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.click
import com.mx.draberex.ext.color
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_jzb_unbind.*
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit

class JzbUnbindActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_jzb_unbind
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun getToolbarTitle(): String? {
        return null
    }

    companion object {
        /**
         * Puts the phone under JZB_UNBIND_PHONE and the type under JZB_UNBIND_TYPE, which are the
         * keys initView reads back.
         */
        fun start(context: Context, phone: String, type: String) {
            context.startActivity<JzbUnbindActivity>(
                JZB_UNBIND_TYPE to type,
                JZB_UNBIND_PHONE to phone
            )
        }

        const val JZB_UNBIND_PHONE = "unbind_phone"
        const val JZB_UNBIND_TYPE = "unbind_type"

        const val UNBIND_PUBLIC = "GS"
        const val UNBIND_PRIVATE = "GR"
    }

    /**
     * Sent as accountType in the unbind request and handed to JzbRegisterActivity.start. It stays
     * empty if the extra is missing.
     */
    internal var mType = ""
    private var mPhone = ""

    /**
     * Holds the running timer so a new countdown or onRelease can stop it.
     */
    private var countDownLoginDisposable: Disposable? = null

    override fun initView() {
        mPhone = intent.getStringExtra(JZB_UNBIND_PHONE) ?: ""
        mType = intent.getStringExtra(JZB_UNBIND_TYPE) ?: ""

        tv_phone.text = mPhone

        val numTvs = arrayOf(tvNum1, tvNum2, tvNum3, tvNum4)
        val lineViews = arrayOf(etLine1, etLine2, etLine3, etLine4)
        // Each change is split into characters, and box i shows character i or is cleared. For
        // example, typing "12" fills boxes one and two and turns their lines red, while boxes
        // three and four are blanked and their lines go grey.
        et_number.textChanges()
            .skipInitialValue()
            .map { s -> s.toList() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { code ->
                numTvs.forEachIndexed { index, tv ->
                    val item = code.getOrNull(index)
                    if (item == null) {
                        tv.text = null
                        lineViews[index].setBackgroundColor(color("#1A000000"))
                    } else {
                        tv.text = item.toString()
                        lineViews[index].setBackgroundColor(color("#FFF43737"))
                    }
                }
            }

        btn_commit.click(scopeProvider) {
            commit()
        }
        btn_resend.click(scopeProvider) {
            // Requests a fresh code for the same phone. Only a success restarts the 60-second
            // lockout; a failure shows an error dialog and leaves the button enabled.
            Api.getJzbUnbindAuthCode(mPhone)
                .parseIgnoreResult()
                .toMain()
                .doOnSubscribe { showLoadingDialog() }
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    dismissDialog()
                    startLoginCountDown()
                }, { e ->
                    showErrorDialog(handlerErrorInfo(e))
                })
        }
    }

    private fun commit() {
        val code = et_number.text.toString()
        // Input shorter than four characters is rejected with a toast before any request is sent.
        if (code.isNullOrEmpty() || code.length < 4) {
            ToastUtils.showShort("请输入验证码")
            return
        }
        Api.postJzbUnbindBankCard(
            mapOf(
                "accountType" to mType,
                "mobile" to mPhone,
                "authCode" to code
            )
        ).parseIgnoreResult()
            .toMain()
            .doOnSubscribe { showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                dismissDialog()
                // Posted before the success page opens, so bus subscribers learn about the
                // unbinding even if the user leaves the page.
                MxGlobal.bus.post(EventJzbAccount())
                showSuccessPage(
                    content = "解绑成功，暂无法提现，提现请添加银行卡",
                    showRightBtn = true,
                    showLeftBtn = true,
                    rightStr = "返回账户",
                    leftStr = "添加银行卡",
                    closeEvent = {
                        startActivity<MainActivity>("main_intent" to "main_mine")
                    },
                    leftEvent = {
                        JzbRegisterActivity.start(this, mType)
                    },
                    rightEvent = {
                        startActivity<MainActivity>("main_intent" to "main_mine")
                    }
                )
            }, { e ->
                showErrorDialog(handlerErrorInfo(e))
            })
    }

    override fun initData() {
        startLoginCountDown()
    }

    private fun startLoginCountDown() {
        // Stops any earlier timer so a resend does not leave two countdowns writing to the button.
        countDownLoginDisposable?.dispose()
        // interval emits 0, 1, 2 and so on, one per second after a one-second delay. take(61) with
        // 60 - it turns this into 60 down to 0, so the button unlocks after about 61 seconds.
        Observable.interval(1, TimeUnit.SECONDS)
            .take(61)
            .map { 60 - it }
            .toMain()
            .doOnComplete {
                // Renders 0 again on completion so the button ends up enabled.
                renderCountDown(0)
            }
            .doOnSubscribe { disposable ->
                countDownLoginDisposable = disposable
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { count ->
                renderCountDown(count.toInt())
            }
    }

    private fun renderCountDown(second: Int) {
        // Any positive count keeps resend disabled and grey, while zero re-enables it in red.
        if (second > 0) {
            btn_resend.text = "重新获取${second}s"
            btn_resend.isEnabled = false
            btn_resend.setTextColor(color("#FF999999"))
        } else {
            btn_resend.text = "重新获取验证码"
            btn_resend.isEnabled = true
            btn_resend.setTextColor(color("#FFF43737"))
        }
    }

    override fun onRelease() {
        super.onRelease()
        // Disposes the countdown explicitly when the screen is released.
        countDownLoginDisposable?.dispose()
    }
}
