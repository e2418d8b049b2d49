/*
 * Collects company, legal-representative and public bank account details, validates them and
 * submits a bind request. initView wires a bank picker, the next button and an agreement line with
 * three links. The picker returns its choice through onActivityResult, which writes it into the
 * btn_bank label that commit later reads as the bank name. commit checks the fields in a fixed
 * order, requires the agreement checkbox, calls Api.jzbPublicCard and, on success, passes the
 * mobile number to the hosting JzbRegisterActivity. The fragment stays on MxGlobal.bus from
 * initView until onDestroyView, and an EventJzbResend event in that span reruns commit.
 */
package com.melrinix.marketing.ui.jzb

import android.app.Activity
import android.content.Intent
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.jzbServiceAgreement
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.net.pinganPayAgreement
import com.melrinix.marketing.net.pinganUserServiceAgreement
import com.melrinix.marketing.request.ReqJzbPublicBind
import com.melrinix.marketing.ui.jzb.event.EventJzbResend
import com.melrinix.marketing.ui.web.SimpleWebActivity
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.click
import com.mx.draberex.ext.color
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseFragment
import com.uber.autodispose.AutoDispose

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class JzbRegisterOneFragment : BaseFragment() {

    override fun initView(parentView: View) {
        // Paired with the unregister in onDestroyView; while registered, EventJzbResend events
        // reach onMessageResend.
        MxGlobal.bus.register(this)
        click(view!!.findViewById<TextView>(R.id.btn_bank), scopeProvider) {
            // Request code 197 must match the check in onActivityResult, or the chosen bank never
            // reaches btn_bank.
            startActivityForResult(Intent(requireContext(), JzbBankActivity::class.java), 197)
        }

        click(view!!.findViewById<Button>(R.id.btn_next), scopeProvider) {
            commit()
        }

        val tip =
            view!!.findViewById<TextView>(R.id.btn_contract)
        // Without LinkMovementMethod the ClickableSpans below would render but ignore taps.
        tip.movementMethod = LinkMovementMethod.getInstance()


        // Each append takes the colour and click span set right after it, so each of the three
        // agreement titles opens its own page in SimpleWebActivity.
        val spannableString = SpanUtils()
            .append("我已阅读并同意")
            .setForegroundColor(color(R.color.black_33))
            .append("《见证宝用户协议》")
            .setForegroundColor(color("#FF7730"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(v: View) {
                    SimpleWebActivity.start(requireContext(), jzbServiceAgreement, "见证宝用户协议")
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Removes the underline that clickable spans draw by default.
                    ds.isUnderlineText = false
                }
            })
            .append("《平安数字用户服务协议》")
            .setForegroundColor(color("#FF7730"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(v: View) {
                    SimpleWebActivity.start(requireContext(), pinganUserServiceAgreement, "平安数字用户服务协议")
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            })
            .append("《平安银行电子商务支付结算服务协议》")
            .setForegroundColor(color("#FF7730"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(v: View) {
                    SimpleWebActivity.start(requireContext(), pinganPayAgreement, "平安银行电子商务支付结算服务协议")
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            })
            .create()

        view!!.findViewById<TextView>(R.id.btn_contract).text = spannableString
    }

    private fun commit() {
        // Values are read as raw, untrimmed text, so a field holding only spaces passes the
        // isEmpty checks below.
        val globalId =
            requireView().findViewById<EditText>(R.id.et_globalid).text.toString()

        val bankName =
            requireView().findViewById<TextView>(R.id.btn_bank).text.toString()

        val account =
            requireView().findViewById<EditText>(R.id.et_account).text.toString()

        val name =
            requireView().findViewById<EditText>(R.id.et_name).text.toString()

        val mobile =
            requireView().findViewById<EditText>(R.id.et_phone).text.toString()

        val legalName =
            requireView().findViewById<EditText>(R.id.et_legal_name).text.toString()

        val legalCardId =
            requireView().findViewById<EditText>(R.id.et_legal_card).text.toString()

        // Checks stop at the first empty field, so one tap shows at most one toast, in the order
        // name, credit code, legal name, ID number, bank, account, mobile.
        if (name.isEmpty()) {
            ToastUtils.showShort("请输入公司名称")
            return
        }
        if (globalId.isEmpty()) {
            ToastUtils.showShort("请输入社会统一信用代码证")
            return
        }
        if (legalName.isEmpty()) {
            ToastUtils.showShort("请输入法人姓名")
            return
        }
        if (legalCardId.isEmpty()) {
            ToastUtils.showShort("请输入法人身份证号")
            return
        }
        if (bankName.isEmpty()) {
            ToastUtils.showShort("请选择开户银行")
            return
        }
        if (account.isEmpty()) {
            ToastUtils.showShort("请输入公户账号")
            return
        }
        if (mobile.isEmpty()) {
            ToastUtils.showShort("请输入您的银行预留手机号码")
            return
        }

        // The agreement checkbox is checked only after every field is non-empty.
        val checkContract = view!!.findViewById<CheckBox>(R.id.btn_check_contract)
        if (!checkContract.isChecked) {
            ToastUtils.showShort("请阅读并同意相关协议")
            return
        }

        // Arguments are positional, with the first fixed at "ALL", so their order must follow the
        // ReqJzbPublicBind constructor.
        val request = ReqJzbPublicBind("ALL", name, globalId, account, bankName, mobile, legalName, legalCardId)
        // The loading dialog shows on subscribe, and the subscription is disposed through
        // scopeProvider with the fragment's scope.
        Api.jzbPublicCard(request)
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe { showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                dismissDialog()
                (requireActivity() as JzbRegisterActivity).commitNext(mobile)
            }) {
                // handlerErrorInfo turns the throwable into a message for the error dialog.
                showErrorDialog(handlerErrorInfo(it))
            }
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int = R.layout.fragment_jzb_register_one

    override fun getMultiStateReplaceView(): View? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result carrying data updates the label, so a cancel keeps the earlier
        // bank choice.
        if (requestCode == 197 && resultCode == Activity.RESULT_OK && data != null) {
            val name = data.getStringExtra("jzb_bank")
            if (name != null) {
                requireView().findViewById<TextView>(R.id.btn_bank).text = name
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once unregistered, resend events can no longer call commit, which reads its fields
        // through requireView.
        MxGlobal.bus.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageResend(event: EventJzbResend) {
        // A resend runs the full validation again and resubmits with whatever the fields hold now.
        commit()
    }
}
