/*
 * Collects the details for a personal or individual-business account, validates them and submits a
 * bind request. The user picks an account type from a bottom menu, which sets currentType and
 * shows or hides the company section. The bank name comes back from JzbBankActivity through
 * onActivityResult. Tapping next, or receiving EventJzbResend on the bus (registered in initView,
 * unregistered in onDestroyView), runs commit. On success, commit hands the phone number to the
 * host JzbRegisterActivity.
 */
package com.melrinix.marketing.ui.jzb

import android.app.Activity
import android.content.Intent
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.jzbServiceAgreement
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.net.pinganPayAgreement
import com.melrinix.marketing.net.pinganUserServiceAgreement
import com.melrinix.marketing.request.ReqJzbPrivateBind
import com.melrinix.marketing.ui.jzb.event.EventJzbResend
import com.melrinix.marketing.ui.web.SimpleWebActivity
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.kongzue.dialog.v3.BottomMenu
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.click
import com.mx.draberex.ext.color
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseFragment
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.fragment_jzb_register_private_one.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class JzbRegisterPrivateOneFragment : BaseFragment() {

    companion object{
        /**
         * Sent as the account type in the request; menu index 0 maps to TYPE_PERSON (2) and index
         * 1 to TYPE_BUSINESS (1).
         */
        const val TYPE_PERSON = 2
        const val TYPE_BUSINESS = 1
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_jzb_register_private_one
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    /**
     * Zero means no type chosen yet, and commit stops with a prompt while it stays zero.
     */
    private var currentType = 0

    override fun initData() {
    }

    override fun initView(parentView: View) {
        MxGlobal.bus.register(this)
        tv_type.setOnClickListener {
            BottomMenu.show(requireActivity() as AppCompatActivity, "个人账户类型", listOf("个人商户", "个体工商户"),
                object : OnMenuItemClickListener {
                    override fun onClick(text: String?, index: Int) {
                        tv_type.text = text
                        // Index 0 is the first menu entry, so a personal choice hides the company
                        // fields and a business choice shows them.
                        if (index == 0) {
                            currentType = TYPE_PERSON
                            layout_company.setViewGone()
                        } else {
                            currentType = TYPE_BUSINESS
                            layout_company.setViewVisible()
                        }
                    }

                })
        }
        btn_bank.click(getScopeProvider()) {
            // Request code 197 is the value onActivityResult checks before reading the chosen
            // bank.
            startActivityForResult(Intent(requireContext(), JzbBankActivity::class.java), 197)
        }
        btn_next.click(getScopeProvider()) {
            commit()
        }
        // Without LinkMovementMethod the ClickableSpans below would draw but never receive taps.
        btn_contract.movementMethod = LinkMovementMethod.getInstance()
        btn_contract.text = SpanUtils()
            .append("我已阅读并同意")
            .setForegroundColor(color(R.color.black_33))
            .append("《见证宝用户协议》")
            .setForegroundColor(color("#FF7730"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    SimpleWebActivity.start(requireContext(), jzbServiceAgreement,"见证宝用户协议")
                }

                // Clears the underline ClickableSpan applies by default, so the links show only by
                // colour.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            })
            .append("《平安数字用户服务协议》")
            .setForegroundColor(color("#FF7730"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    SimpleWebActivity.start(requireContext(), pinganUserServiceAgreement,"平安数字用户服务协议")
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            })
            .append("《平安银行电子商务支付结算服务协议》")
            .setForegroundColor(color("#FF7730"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    SimpleWebActivity.start(requireContext(), pinganPayAgreement,"平安银行电子商务支付结算服务协议")
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            })
            .create()

    }

    private fun commit(){

        // Validation runs top to bottom and returns at the first failure, so the user sees only
        // one toast per attempt.
        if (currentType==0){
            ToastUtils.showShort("请选择个人账户类型")
            return
        }
        val cardNo = et_idcard.text.toString()
        val bank = btn_bank.text.toString()
        val etAccount = et_account.text.toString()
        val etName = et_name.text.toString()
        val etPhone = et_phone.text.toString()

        // Both company fields are read whatever the type, but they are only required for
        // TYPE_BUSINESS; for TYPE_PERSON their current contents are sent unchecked.
        val etCompanyName = et_company_name.text.toString()
        val globalId = et_globalid.text.toString()
        if (currentType == TYPE_BUSINESS){
            if (etCompanyName.isEmpty()){
                ToastUtils.showShort("请输入公司名称")
                return
            }
            if (globalId.isEmpty()){
                ToastUtils.showShort("请输入社会统一信用代码证")
                return
            }
        }

        if (etName.isEmpty()){
            ToastUtils.showShort("请输入持卡人姓名")
            return
        }
        if (cardNo.isEmpty()){
            ToastUtils.showShort("请输入身份证号")
            return
        }
        if (bank.isEmpty()){
            ToastUtils.showShort("请选择开户银行")
            return
        }
        if (etAccount.isEmpty()){
            ToastUtils.showShort("请输入银行卡号")
            return
        }
        if (etPhone.isEmpty()){
            ToastUtils.showShort("请输入您的银行预留手机号码")
            return
        }
        // The agreement box is checked last, after all field checks pass.
        if (!btn_check_contract.isChecked){
            ToastUtils.showShort("请阅读并同意《见证宝服务协议》")
            return
        }

        // Arguments are positional, so their order must match the ReqJzbPrivateBind constructor.
        val req = ReqJzbPrivateBind("ALL",etName,cardNo,etAccount,bank,etPhone,currentType,etCompanyName, globalId)

        // The loading dialog appears on subscription, and AutoDispose disposes the call when the
        // fragment's scope provider ends, so neither callback runs after that.
        Api.jzbPrivateCard(req)
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe { showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable(getScopeProvider()))
            .subscribe(
                {
                    // The cast assumes this fragment is hosted by JzbRegisterActivity and throws
                    // otherwise; the phone is passed on for the next step.
                    dismissDialog()
                    (requireActivity() as JzbRegisterActivity).commitNext(etPhone)
                },
                {
                    // Failures are turned into a message by handlerErrorInfo and shown in an error
                    // dialog instead of advancing.
                    showErrorDialog(it.handlerErrorInfo())
                }
            )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MxGlobal.bus.unregister(this)
    }

    /**
     * MAIN thread mode is needed because commit reads views and shows toasts and dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageResend(event: EventJzbResend){
        // A resend submits the form again with its current field values, so every validation rule
        // applies again.
        commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The bank text changes only for request 197 with RESULT_OK and non-null data; a missing
        // "jzb_bank" extra leaves the previous selection in place.
        if (requestCode == 197 && resultCode == Activity.RESULT_OK && data != null){
            val bank = data.getStringExtra("jzb_bank")
            if (bank!=null){
                btn_bank.text = bank
            }
        }
    }

}
