/*
 * Runs the verification-code step of login, using a LoginViewModel shared at activity level for
 * the phone number, the resend countdown and the login outcome. The view model's streams drive the
 * UI: login state sets the phone number and triggers navigation on success, send state clears the
 * typed code, and the countdown controls the resend button. Typing feeds four digit boxes and
 * starts login once four characters are entered. All subscriptions except the push registration
 * end with the fragment's scope.
 */
package com.melrinix.marketing.ui.login

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.RegexUtils
import com.melrinix.marketing.AppContext
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.MainActivity
import com.melrinix.marketing.ui.operator.OperatorMainActivity
import com.jakewharton.rxbinding3.widget.textChanges
import com.mx.draberex.ext.clicksThrottleFirst
import com.mx.draberex.ext.color
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseFragment
import com.uber.autodispose.AutoDispose.autoDisposable
import kotlinx.android.synthetic.main.fragment_login_auth.*
import kotlin.collections.getOrNull

class LoginAuthFragment : BaseFragment() {
    private lateinit var mViewModel: LoginViewModel
    private var phoneStr = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_login_auth
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun initView(parentView: View) {
        // The view model comes from the activity rather than this fragment, so its state outlives
        // this fragment and is shared with others in the same activity.
        mViewModel = ViewModelProvider(activity!!).get(LoginViewModel::class.java)
        renderMultiState(mViewModel)
        renderDialogState(mViewModel)
        btn_resend.clicksThrottleFirst()
            .toMain()
            .`as`(autoDisposable(getScopeProvider()))
            .subscribe {
                // phoneStr stays empty until a login state carries a phone, so tapping resend
                // before that fails this check and only shows a toast.
                if (RegexUtils.isMobileSimple(phoneStr)) {
                    mViewModel.sendAuthCode(phoneStr)
                } else {
                    showToast("请输入正确的手机号")
                }
            }

        mViewModel.observeLoginState()
            .toMain()
            .`as`(autoDisposable(getScopeProvider()))
            .subscribe {
                renderLoginState(it)
            }

        mViewModel.observeSendState()
            .toMain()
            .`as`(autoDisposable(getScopeProvider()))
            .subscribe {
                // Clearing the field also fires the text watcher below with an empty list, which
                // blanks all four digit boxes.
                et_number.setText(null)
            }

        mViewModel.observeLoginCountDown()
            .toMain()
            .`as`(autoDisposable(getScopeProvider()))
            .subscribe {
                renderCountDown(it)
            }

        btn_back.clicksThrottleFirst()
            .toMain()
            .`as`(autoDisposable(getScopeProvider()))
            .subscribe {
                activity?.onBackPressed()
            }

        val tvNums = arrayOf(
            tvNum1,
            tvNum2,
            tvNum3,
            tvNum4
        )


        // skipInitialValue keeps the first subscription from clearing the boxes or trying to log
        // in. For example, "12" fills tvNum1 and tvNum2 and blanks the other two.
        et_number.textChanges().skipInitialValue()
            .map {
                it.toList()
            }
            .`as`(autoDisposable(getScopeProvider()))
            .subscribe {
                tvNums.forEachIndexed { index, textView ->
                    textView.text = it.getOrNull(index)?.toString()
                }

                // Login fires only at exactly four characters, so a fifth character shows nothing
                // new and does not log in again.
                if (it.size == 4) {
                    mViewModel.login(phoneStr, et_number.text.toString())

                }
            }


    }

    private fun renderCountDown(second: Int) {
        // Any positive count keeps resend disabled; zero or below enables it again.
        if (second > 0) {
            btn_resend.text = "${second}秒后重新获取验证码"
            btn_resend.isEnabled = false
            btn_resend.setTextColor(color("#FF505050"))
        } else {
            btn_resend.text = "重新获取验证码"
            btn_resend.isEnabled = true
            btn_resend.setTextColor(color("#FFF43737"))
        }
    }

    private fun renderLoginState(it: LoginState) {
        // A state without a phone keeps the previously stored number.
        it.phone?.let {
            phoneStr = it
            tv_show_phone.text = "验证码已发送到${phoneStr}"
        }

        // loginSuccess is nullable, so only an explicit true navigates; finishing the activity
        // keeps back from returning to login.
        if (it.loginSuccess == true) {
            bindJpush()
            if (AppHolder.isOperator()) {
                startActivity(Intent(activity!!, OperatorMainActivity::class.java))
            } else
                startActivity(Intent(activity!!, MainActivity::class.java))
            activity?.finish()
        }
    }

    private fun bindJpush() {
        val registrationID = JPushInterface.getRegistrationID(AppContext)
        // The response body is ignored. Push resumes only after registration succeeds, and a
        // failure reaches the empty error handler.
        Api.registerJPush(mapOf("registrationId" to registrationID)).parseIgnoreResult()
            .toMain().subscribe({
                JPushInterface.resumePush(AppContext)
            }, {

            })
    }

    override fun initData() {
    }

}
