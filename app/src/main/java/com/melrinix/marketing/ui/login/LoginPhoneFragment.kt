/*
 * Phone-number login screen: it checks the typed number, asks the activity-scoped LoginViewModel
 * to send an auth code, and moves to LoginAuthFragment when the view model reports a send. The
 * view model's countdown stream drives the send button's label and enabled state. Navigation is
 * gated by the isStart flag, which the fragment sets in onResume and clears in onPause. Every Rx
 * subscription is bound to the fragment's scope provider through AutoDispose.
 */
package com.melrinix.marketing.ui.login

import android.content.Intent
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.navOptions
import androidx.navigation.fragment.findNavController

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SpanUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.net.privateContract
import com.melrinix.marketing.ui.web.SimpleWebActivity
import com.mx.draberex.ext.clicksThrottleFirst
import com.mx.draberex.ext.color
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseFragment
import com.uber.autodispose.AutoDispose

import kotlinx.android.synthetic.main.fragment_login_phone.*

/**
 *@description: 手机登录
 */
class LoginPhoneFragment : BaseFragment() {
    // True only between onResume and onPause, so send-state events that arrive while paused do not
    // trigger navigation.
    private var isStart = false


    private lateinit var mViewModel: LoginViewModel

    override fun getLayoutId() = R.layout.fragment_login_phone

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun initView(parentView: View) {
        // Scoped to the activity, so other fragments in that activity share this LoginViewModel;
        // activity!! throws if the fragment is detached.
        mViewModel = ViewModelProvider(activity!!).get(LoginViewModel::class.java)

        mViewModel.let {
            renderMultiState(it)
            renderDialogState(it)
        }

        btn_send.clicksThrottleFirst().toMain().`as`(AutoDispose.autoDisposable(this.getScopeProvider()))
            .subscribe {
                et_phone.text.toString().let {
                    // Only numbers that pass isMobileSimple reach sendAuthCode; any other input
                    // just shows a toast asking for a valid number.
                    if (RegexUtils.isMobileSimple(it)) {
                        mViewModel.sendAuthCode(phone = it)
                    } else {
                        showToast("请输入正确的手机号")
                    }
                }
            }


        // Each emission tries to navigate, and the emitted value is ignored.
        mViewModel.observeSendState().toMain().`as`(AutoDispose.autoDisposable(this.getScopeProvider()))
            .subscribe {
                renderLoginState()
            }

        mViewModel.observeLoginCountDown().toMain().`as`(AutoDispose.autoDisposable(this.getScopeProvider()))
            .subscribe {
                renderCountDown(it)
            }

        // Without LinkMovementMethod, the ClickableSpans below would not receive taps.
        tv_agreement.movementMethod = LinkMovementMethod.getInstance()
        tv_agreement.text = SpanUtils()
            .append("登录代表同意").setForegroundColor(color(R.color.black_33))
            .append("《服务协议》").setForegroundColor(color(R.color.colorPrimary))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startActivity(Intent(activity!!, LoginContractActivity::class.java))
                }

                // Clears the default link underline while keeping the span's colour.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            })
            .append("和").setForegroundColor(color(R.color.black_33))
            .append("《隐私协议》").setForegroundColor(color(R.color.colorPrimary))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Opens the privacyContract address in SimpleWebActivity with a
                    // privacy-agreement title.
                    SimpleWebActivity.start(requireContext(), privateContract, "隐私协议")
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }).create()

        btn_back.clicksThrottleFirst().toMain().`as`(AutoDispose.autoDisposable(this.getScopeProvider()))
            .subscribe {
                // Finishes the whole activity rather than popping the navigation stack.
                activity?.finish()
            }
    }

    override fun initData() {
    }


    override fun onResume() {
        super.onResume()
        isStart = true
    }

    override fun onPause() {
        super.onPause()
        isStart = false
    }


    override fun lazyLoad() {
        super.lazyLoad()
    }

    // For example, 30 shows a 30-second wait and disables the button; 0 or any negative value
    // restores the original label and re-enables it.
    private fun renderCountDown(second: Int) {
        if (second > 0) {
            btn_send.text = "${second}秒后重新获取验证码"
            btn_send.isEnabled = false
        } else {
            btn_send.text = "获取验证码"
            btn_send.isEnabled = true
        }
    }

    private fun renderLoginState() {
        // Only navigate while this fragment is in the foreground
        if (isStart) {
            val navOptions = navOptions {
                anim {
                    enter = R.anim.slide_right_in
                    exit = R.anim.slide_left_out
                    popEnter = R.anim.slide_left_in
                    popExit = R.anim.slide_right_out
                }
            }
            // Pushes the auth-code fragment with slide animations, and the pop animations reverse
            // them on back.
            findNavController().navigate(R.id.LoginAuthFragment, null, navOptions)
        }
    }

}
