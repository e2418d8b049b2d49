/*
 * Second step of a register flow: it asks for a transfer amount and an SMS code, then sends both
 * for checking. The phone number arrives as a sticky EventJzbRegisterPhone on MxGlobal.bus once
 * initView registers the fragment. That event shows the masked number and starts a 60-second
 * resend countdown. Tapping resend only posts EventJzbResend, so the countdown restarts only when
 * another phone event comes back. A passed check hands control to the hosting JzbRegisterActivity,
 * and onDestroyView ends both the timer and the bus subscription.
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
import com.melrinix.marketing.request.ReqJzbAuthMoney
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

class JzbRegisterTwoFragment : BaseFragment() {

    /**
     * Last phone number taken from the bus, used only to build the masked label.
     */
    private var sendPhone = ""
    /**
     * Handle to the running countdown, so a new phone event or view teardown can stop the old
     * timer before it writes to the button again.
     */
    private var countDownLoginDisposable: Disposable? = null

    override fun initView(parentView: View) {
        requireView().findViewById<Button>(R.id.btn_commit).click(scopeProvider) {
            commit()
        }
        // Registering may deliver a sticky phone event at once, and that handler touches views, so
        // it must run after the view exists; onDestroyView unregisters it.
        MxGlobal.bus.register(this)
        requireView().findViewById<TextView>(R.id.btn_send).click(scopeProvider) {
            MxGlobal.bus.post(EventJzbResend())
        }
    }

    private fun commit() {
        val price = requireView().findViewById<EditText>(R.id.et_price).text.toString()
        // Only an empty field is rejected; text made only of spaces passes on to the request.
        if (price.isEmpty()) {
            ToastUtils.showShort("请输入转账金额")
            return
        }
        val code = requireView().findViewById<EditText>(R.id.et_message).text.toString()
        if (code.isEmpty()) {
            ToastUtils.showShort("请输入验证码")
            return
        }
        // Asks for the device's IPv4 address, which is sent along with the amount and code.
        val ip = NetworkUtils.getIPAddress(true)
        Api.jzbCheckAmount(ReqJzbAuthMoney("ALL", price, code, ip, ""))
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe {
                showLoadingDialog()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // Dismiss before handing over; the cast to JzbRegisterActivity throws if any other
                // activity hosts this fragment.
                dismissDialog()
                (requireActivity() as JzbRegisterActivity).commitSuccess()
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }

    override fun getLayoutId() = R.layout.fragment_jzb_register_two

    override fun initData() {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the countdown so no tick reaches renderCountDown after the view is gone.
        countDownLoginDisposable?.dispose()
        MxGlobal.bus.unregister(this)
    }

    /**
     * Sticky delivery means a phone event posted before registration still arrives, and MAIN keeps
     * the view updates on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onRegisterMessageSend(event: EventJzbRegisterPhone) {
        sendPhone = event.phone
        requireView().findViewById<TextView>(R.id.tv_phone).text = "验证码已发送至 +86 ${PhoneNumberUtil.phoneHide(sendPhone)}"
        startCountDown()
    }


    private fun startCountDown() {
        // Disposing first keeps two timers from writing to the same button when the event arrives
        // again.
        countDownLoginDisposable?.dispose()
        // interval emits 0..60 one second apart and map turns that into 60..0: the tick at 1 s
        // shows 60, the tick at 61 s shows 0 and re-enables the button, then doOnComplete renders
        // 0 once more.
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
        // A positive count locks the button and shows the seconds left; zero or below restores the
        // plain label, enables the button and sets the active color.
        if (second > 0) {
            requireView().findViewById<TextView>(R.id.btn_send).text = "重新发送(${second}s)"
            requireView().findViewById<TextView>(R.id.btn_send).isEnabled = false
            requireView().findViewById<TextView>(R.id.btn_send).setTextColor(color("#999999"))
        } else {
            requireView().findViewById<TextView>(R.id.btn_send).text = "重新发送"
            requireView().findViewById<TextView>(R.id.btn_send).isEnabled = true
            requireView().findViewById<TextView>(R.id.btn_send).setTextColor(color("#FF7730"))
        }
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }


}
