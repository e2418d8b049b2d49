/*
 * Second step of the private-account register flow, which checks only an SMS code. It shares its
 * structure with the amount-based step. A sticky EventJzbRegisterPhone from MxGlobal.bus fills in
 * the masked phone number and starts a 60-second lock on the resend button. Resend taps post
 * EventJzbResend and wait for the next phone event. A passed check calls commitSuccess on the
 * hosting JzbRegisterActivity, and onDestroyView stops the timer and unregisters from the bus.
 */
package com.melrinix.marketing.ui.jzb

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqJzbAuthMessage
import com.melrinix.marketing.ui.jzb.event.EventJzbRegisterPhone
import com.melrinix.marketing.ui.jzb.event.EventJzbResend
import com.melrinix.marketing.utils.PhoneNumberUtil
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.click
import com.mx.draberex.ext.color
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseFragment
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

class JzbRegisterTwoPrivateFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_jzb_register_private_two

    override fun initData() {}

    override fun initView(parentView: View) {
        // Registering delivers any pending sticky phone event straight away, so the view has to
        // exist by now.
        MxGlobal.bus.register(this)
        requireView().findViewById<TextView>(R.id.btn_send).click(scopeProvider) {
            MxGlobal.bus.post(EventJzbResend())
        }
        requireView().findViewById<Button>(R.id.btn_commit).click(scopeProvider) {
            commit()
        }
    }

    private fun commit() {
        // An empty code stops here with a toast; no request is made.
        val code = requireView().findViewById<EditText>(R.id.et_message).text.toString()
        if (code.isEmpty()) {
            ToastUtils.showShort("请输入验证码")
            return
        }
        // Sends the code together with the device's IPv4 address.
        val ip = NetworkUtils.getIPAddress(true)
        Api.jzbCheckMessage(ReqJzbAuthMessage("ALL", code, ip, ""))
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe {
                showLoadingDialog()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // The loading dialog from doOnSubscribe closes first; the following cast throws
                // unless a JzbRegisterActivity hosts this fragment.
                dismissDialog()
                (requireActivity() as JzbRegisterActivity).commitSuccess()
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the countdown and the bus subscription together, so neither a tick nor an event
        // touches a destroyed view.
        countDownLoginDisposable?.dispose()
        MxGlobal.bus.unregister(this)
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    /**
     * Sticky, main-thread delivery: a phone event posted before this fragment registered is still
     * received, on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onRegisterMessageSend(event: EventJzbRegisterPhone) {
        sendPhone = event.phone
        requireView().findViewById<TextView>(R.id.tv_phone).text = "验证码已发送至 +86 ${PhoneNumberUtil.phoneHide(sendPhone)}"
        startCountDown()
    }

    /**
     * Phone number from the latest event, used for the masked label.
     */
    private var sendPhone = ""
    /**
     * Set by doOnSubscribe in startCountDown so the next start or onDestroyView can cancel the
     * running timer.
     */
    private var countDownLoginDisposable: Disposable? = null

    private fun startCountDown() {
        // Cancels any earlier timer so repeated phone events do not run two countdowns on one
        // button.
        countDownLoginDisposable?.dispose()
        // The 61 emissions 0..60 map to 60..0, one per second, so the button stays locked about 61
        // s and unlocks on the final 0, which doOnComplete renders again.
        Observable.interval(1, TimeUnit.SECONDS)
            .take(61)
            .map { 60 - it }
            .toMain()
            .doOnComplete {
                renderCountDown(0)
            }
            .doOnSubscribe {
                countDownLoginDisposable = it
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                renderCountDown(it.toInt())
            }
    }

    private fun renderCountDown(second: Int) {
        // While seconds remain, the button is disabled and shows the count; at zero it is enabled
        // with the plain label and the active color.
        if (second > 0) {
            requireView().findViewById<TextView>(R.id.btn_send).text = "重新获取(${second}s)"
            requireView().findViewById<TextView>(R.id.btn_send).isEnabled = false
            requireView().findViewById<TextView>(R.id.btn_send).setTextColor(color("#999999"))
        } else {
            requireView().findViewById<TextView>(R.id.btn_send).text = "重新获取"
            requireView().findViewById<TextView>(R.id.btn_send).isEnabled = true
            requireView().findViewById<TextView>(R.id.btn_send).setTextColor(color("#FF7730"))
        }
    }
}
