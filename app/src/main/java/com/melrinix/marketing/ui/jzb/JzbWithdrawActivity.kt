/*
 * Shows a withdrawal screen for the account and type passed in through the intent, then submits a
 * withdrawal request. initData reads the two extras into fields, fetches withdrawal data and fills
 * in the card, balance and fee text. initView ties the clear and withdraw buttons to whether the
 * amount field has text. withdraw sends the amount together with the fields that initData set,
 * then posts EventJzbAccount on the global bus and closes the screen on success.
 */
package com.melrinix.marketing.ui.jzb

import android.content.Context

import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventJzbAccount
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqJzbWithdraw
import com.melrinix.marketing.ui.jzb.model.WithdrawData
import com.google.gson.Gson
import com.jakewharton.rxbinding3.widget.textChanges
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.AutoDispose.autoDisposable

import io.reactivex.Single

import kotlinx.android.synthetic.main.activity_jzb_withdraw.*

import org.jetbrains.anko.internals.AnkoInternals

class JzbWithdrawActivity : BaseActivity() {
    /**
     * accountType and type are filled only in initData and sent unchanged by withdraw, so a
     * missing extra is sent as an empty string.
     */
    private var accountType = ""
    private var type = ""

    companion object {
        /**
         * The extras keys "accountType" and "type" must match the names initData reads back;
         * renaming one side leaves the fields empty.
         */
        fun start(context: Context, accountType: String, type: String) {
            AnkoInternals.internalStartActivity(
                context,
                JzbWithdrawActivity::class.java,
                arrayOf(
                    "accountType" to accountType,
                    "type" to type
                )
            )
        }
    }

    override fun initView() {
        btn_clear.setOnClickListener {
            et_money.setText(null)
        }
        // Only the text length matters here: any non-empty input, such as "0", shows the clear
        // button and enables withdraw, while an empty field hides the button and disables
        // withdraw.
        et_money.textChanges()
            .map { it.length }
            .`as`(autoDisposable(scopeProvider))
            .subscribe {
                if (it > 0) {
                    btn_clear.setViewVisible()
                    btn_withdraw.isEnabled = true
                } else {
                    btn_clear.setViewGone()
                    btn_withdraw.isEnabled = false
                }
            }
        btn_withdraw.click(scopeProvider) {
            withdraw()
        }
    }

    private fun withdraw() {
        // The amount is sent as the raw field text with no parsing here, so any checking of the
        // amount happens elsewhere.
        Api
            .postJzbWithdraw(
                ReqJzbWithdraw(
                    accountType,
                    et_money.text.toString(),
                    type
                )
            )
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe {
                showLoadingDialog()
            }
            .`as`(autoDisposable(scopeProvider))
            .subscribe({
                dismissDialog()
                ToastUtils.showShort("提现申请已提交")
                // The account event is posted before finish() so that subscribers on the bus learn
                // of the new withdrawal.
                MxGlobal.bus.post(EventJzbAccount())
                finish()
            }, {
                showErrorDialog(it.handlerErrorInfo())

            })
    }

    override fun initData() {
        // orEmpty keeps both fields non-null when an extra is absent.
        accountType = intent.getStringExtra("accountType").orEmpty()
        type = intent.getStringExtra("type").orEmpty()
        Api
            .getJzbWithdrawData(accountType, type)
            .flatMap {
                // A successful response with a null body still reaches the UI as a reflectively
                // created WithdrawData, not as an error.
                if (it.isSuccessful) {
                    Single.just(
                        it.body() ?: WithdrawData::class.java.newInstance()
                    )
                } else {
                    // No error body means a network failure; otherwise use the server's message
                    Single.error(
                        MxHttpException(
                            it.errorBody()?.string()
                                ?.let { json ->
                                    Gson().fromJson(
                                        json,
                                        ErrorBody::class.java
                                    ).message ?: "出错了"
                                } ?: "网络异常"
                        )
                    )
                }
            }

            .toMain()
            .doOnSubscribe {
                showLoadingDialog()
            }
            .`as`(autoDisposable(scopeProvider))
            .subscribe({
                dismissDialog()
                // Only the first bank card is shown; with an empty list getOrNull gives null and
                // tv_card keeps its layout text.
                it.data_bank_card_list.getOrNull(0)?.let { bank ->
                    tv_card.text = "${bank.data_acct_open_branch_name}（${bank.data_member_acct_no}）"
                }
                // The balance and fee are inserted as the server returns them, with no formatting
                // applied.
                tv_enable.text = "可用余额${it.data_balance_price}"
                tv_charge.text = "提现手续费${it.data_withdraw_fee}元/笔"
            }, {
                showErrorDialog(it.handlerErrorInfo())
            })
    }

    override fun getLayoutId() = R.layout.activity_jzb_withdraw

    override fun getMultiStateReplaceView() = null

    override fun getToolbarTitle(): String = "提现"

}
