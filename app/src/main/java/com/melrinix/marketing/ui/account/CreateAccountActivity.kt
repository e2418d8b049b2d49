/*
 * Screen for adding a sub-account: the name field only accepts letters, digits, underscores and
 * CJK characters, and a throttled save button validates name, mobile and title before sending a
 * create request. On success it broadcasts EventCreateAccountSuccess on the global bus, so
 * listeners can reload, then shows a success page. That page can close the activity or clear the
 * form for another entry.
 */
package com.melrinix.marketing.ui.account

import android.text.InputFilter
import android.text.Spanned
import android.view.View
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventCreateAccountSuccess
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.widget.showSuccessPage
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.clicksThrottleFirst
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.uber.autodispose.autoDisposable
import kotlinx.android.synthetic.main.activity_create_account.*
import java.util.regex.Pattern

class CreateAccountActivity : BaseActivity() {

    private var inputFilter: InputFilter = object : InputFilter {
        // Matches any character outside ASCII letters, digits, underscore and the CJK ideograph
        // range U+4E00–U+9FA5.
        var pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]")
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // The whole inserted text is tested, so one bad character rejects it all: pasting
            // "张三!" inserts nothing.
            val matcher = pattern.matcher(source)
            if (!matcher.find()) {
                // Returning null keeps the input unchanged, while the empty string below drops it.
                return null
            }
            ToastUtils.showShort("只能输入汉字，英文，数字")
            return ""
        }
    }


    override fun initData() {
    }

    override fun initView() {
        et_name.filters = arrayOf(inputFilter)

        // Throttling drops rapid repeat taps so one press sends one create request.
        btn_save.clicksThrottleFirst()
            .toMain()
            .autoDisposable(scopeProvider)
            .subscribe {
                createAccount()
            }
    }

    private fun createAccount() {
        val name = et_name.text.toString()
        val mobile = et_mobile.text.toString()
        val title = et_title.text.toString()
        // Checks run in order and stop at the first failure, each showing its own toast.
        if (name.isEmpty()) {
            showToast("请输入姓名")
            return
        }
        if (!RegexUtils.isMobileSimple(mobile)) {
            showToast("请输入正确的手机号")
            return
        }
        if (title.isEmpty()) {
            showToast("请输入职位")
            return
        }
        // The last two request fields are both sent as "1"; the two nulls are left for the server.
        Api.createAccount(ReqAccount(null, name, mobile, title, null, "1", "1"))
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe {
                showLoadingDialog()
            }
            .autoDisposable(scopeProvider)
            .subscribe({
                dismissDialog()
                onCreateSuccess()
            }, {
                showErrorDialog(it.handlerErrorInfo())
            })
    }

    private fun onCreateSuccess() {
        MxGlobal.bus.post(EventCreateAccountSuccess())
        // The left button clears the three fields to add another account, and closing finishes the
        // activity.
        showSuccessPage(
            content = "账号添加成功",
            showLeftBtn = true,
            leftStr = "继续添加",
            closeEvent = {
                finish()
            },
            leftEvent = {
                et_name.setText(null)
                et_mobile.setText(null)
                et_title.setText(null)
            }
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_create_account
    }

    /**
     * Returning null means the screen supplies no view for loading, empty or error states.
     */
    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun getToolbarTitle(): String? {
        return "添加账号"
    }
}
