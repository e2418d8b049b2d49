/*
 * Offers two buttons that pass an account type code and a display name to startJzb. startJzb stops
 * dealers of the contact type with a toast. Otherwise it asks the server whether that account type
 * is already opened. It shows a loading dialog while waiting and, on success, either toasts that
 * the account is open or opens JzbRegisterActivity for the same type. Failures are shown in an
 * error dialog, and the subscription is tied to the activity's scope.
 */
package com.melrinix.marketing.ui.jzb

import android.view.View
import android.widget.Button
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.jzb.JzbRegisterActivity.Companion.JZB_TYPE_PRIVATE
import com.melrinix.marketing.ui.jzb.JzbRegisterActivity.Companion.JZB_TYPE_PUBLIC
import com.melrinix.marketing.ui.jzb.model.JzbStatus
import com.google.gson.Gson
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.uber.autodispose.AutoDispose
import io.reactivex.Single

class JzbInfoActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_jzb_info
    }

    override fun getToolbarTitle(): String? {
        return "开通见证宝"
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun initView() {
        findViewById<Button>(R.id.btn_jzb).setOnClickListener {
            startJzb(JZB_TYPE_PUBLIC, "公司账户")
        }

        findViewById<Button>(R.id.btn_jzb_private).setOnClickListener {
            startJzb(JZB_TYPE_PRIVATE, "个人账户")

        }
    }

    override fun initData() {
    }

    /**
     * type is the code sent as accountType and forwarded to registration; name is only used in the
     * toast.
     */
    private fun startJzb(type: String, name: String) {
        val user = AppHolder.user
        // A null user does not match, so the request is still made.
        if (user?.data_dealer_type == "DEALER_CONTACT") {
            ToastUtils.showShort("请联系主账号开通见证宝")
            return
        }
        Api.jzbStart(mapOf(
            "accountType" to type
        )).flatMap {
            // Unwrap the body, or turn the error body into an MxHttpException
            if (it.isSuccessful) {
                // A null body is replaced by an instance built through its no-argument
                // constructor.
                Single.just(
                    it.body() ?: JzbStatus::class.java.newInstance()
                )
            } else {
                it.errorBody()?.string()?.let {
                    val errorBody = Gson().fromJson(it, ErrorBody::class.java)
                    Single.error(
                        MxHttpException(errorBody.message ?: "出错了")
                    )
                } ?: Single.error(
                    MxHttpException("网络异常")
                )
            }
        }.toMain()
        .doOnSubscribe {
            // This runs when the click handler subscribes, which is on the main thread.
            showLoadingDialog()
        }
        .`as`(AutoDispose.autoDisposable(scopeProvider))
        .subscribe({
            dismissDialog()
            // Any value other than "1", including null, leads to the registration screen.
            if (it.data_is_open_jzb == "1") {
                ToastUtils.showShort("已开通${name}")
            } else {
                JzbRegisterActivity.start(this, type)
            }
        }, {
            // handlerErrorInfo turns the throwable into the text shown in the dialog.
            showErrorDialog(it.handlerErrorInfo())
        })
    }
}
