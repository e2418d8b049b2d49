/*
 * Shows the company account screen. A radio group switches between two account types, and each
 * switch reloads the balance, the frozen amount and the first bound bank card; buttons lead to
 * card registration, withdrawal, transaction details and a recharge explanation. The activity
 * registers on the MxGlobal event bus in initView and unregisters in onDestroy, so a posted
 * EventJzbAccount triggers a reload while it lives. Requests pass "GS" with the selected
 * currentType, and subscriptions are tied to scopeProvider.
 */
package com.melrinix.marketing.ui.jzb

import android.graphics.Typeface
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.event.EventJzbAccount
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.jzb.model.JzbAccount
import com.melrinix.marketing.widget.showTipDialog
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.autoDisposable
import kotlinx.android.synthetic.main.activity_jzb_account_public.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class JzbAccountPublicActivity : BaseActivity() {

    /**
     * These type codes are sent to the API and passed on to the withdrawal and detail screens.
     */
    companion object {
        const val ACCOUNT_TYPE_PAY = "00"
        const val ACCOUNT_TYPE_INCOME = "SH"
    }

    /**
     * getAccountInfo and the withdraw and detail buttons read this value, so the listener must set
     * it before reloading.
     */
    var currentType = ACCOUNT_TYPE_PAY


    override fun initView() {

        MxGlobal.bus.register(this)

        btnDefault.setOnClickListener {
            setDefaultAccount()
        }

        // The change listener is attached only after this call, so this initial check sends no
        // request.
        group_type.check(com.example.parallel_import_car.R.id.type_pay)

        type_pay.typeface = Typeface.DEFAULT_BOLD

        group_type.setOnCheckedChangeListener { _, checkId ->
            if (checkId == com.example.parallel_import_car.R.id.type_pay) {
                currentType = ACCOUNT_TYPE_PAY
                type_pay.typeface = Typeface.DEFAULT_BOLD
                type_income.typeface = Typeface.DEFAULT
                getAccountInfo()
            } else {
                currentType = ACCOUNT_TYPE_INCOME
                type_pay.typeface = Typeface.DEFAULT
                type_income.typeface = Typeface.DEFAULT_BOLD
                getAccountInfo()
            }
        }

        btn_add_card.click(scopeProvider) {
            JzbRegisterActivity.start(this, "GS")
        }

        // The card layout's visibility, set by renderAccount, serves as the record of whether a
        // card is bound.
        btn_withdraw.click(scopeProvider) {

            // Withdrawing needs a bound bank card; offer to add one first
            if (layouts_card.visibility == View.GONE) {
                showTipDialog(
                        "无银行卡无法提现，是否添加？",
                        "立即添加",
                        "考虑一下",
                        {
                            JzbRegisterActivity.start(this, "GS")
                        }
                )
            } else {
                JzbWithdrawActivity.start(this, "GS", currentType)
            }
        }

        btn_detail.click(scopeProvider) {
            JzbDealInfoActivity.start(this, "GS", currentType)
        }

        // Users whose dealer type is DEALER_CONTACT never see the withdraw button.
        if(AppHolder.dealerType == "DEALER_CONTACT"){
            btn_withdraw.setViewGone()
        }else{
            btn_withdraw.setViewVisible()
        }

        btn_explain.click(scopeProvider) {
            JzbRechargeExplainActivity.start(
                    this,
                    "开通企业见证宝账户后，通过绑定的见证宝银行卡给以下账户打款充值，打款成功后，对应的公司见证宝账户显示对应金额。",
                    "平安银行电子商务交易资金待清算专户(示例公司)",
                    "10000000000000",
                    "平安银行"
            )
        }
    }

    private fun setDefaultAccount() {
        // On success, initData reloads the account, so renderAccount then hides btnDefault.
        Api.postJzbDefaultInAccount(mapOf("accountType" to "GS"))
                .parseIgnoreResult()
                .toMain()
                .doOnSubscribe {
                    showLoadingDialog()
                }
                .autoDisposable(scopeProvider)
                .subscribe({
                    dismissDialog()
                    ToastUtils.showShort("设置成功")
                    initData()
                }, {
                    showErrorDialog(it.handlerErrorInfo())
                })


    }

    override fun initData() {
        getAccountInfo()
    }

    private fun getAccountInfo() {
        // flatMap turns non-2xx responses into errors through JzbAccountInfoParser, so the error
        // callback handles both transport and server failures.
        Api.getJzbAccountInfo("GS", currentType)
                .flatMap(JzbAccountInfoParser)
                .toMain()
                .doOnSubscribe {
                    // Withdraw and detail stay disabled until a load succeeds in renderAccount;
                    // after a failed load they remain disabled.
                    btn_withdraw.isEnabled = false
                    btn_detail.isEnabled = false
                    showLoadingDialog()
                }
                .autoDisposable(scopeProvider)
                .subscribe({
                    dismissDialog()
                    renderAccount(it)
                }, {
                    showErrorDialog(it.handlerErrorInfo())
                })
    }

    private fun renderAccount(account: JzbAccount) {

        tv_balance.text = account.data_balance_price
        tv_freeze.text = account.data_frozen_price

        btn_withdraw.isEnabled = true
        btn_detail.isEnabled = true

        // The default button is hidden only when data_is_default is exactly "1".
        btnDefault.visibility = if(account.data_is_default == "1") View.GONE else View.VISIBLE

        if (account.data_bank_card_list.isEmpty()) {
            layouts_card.setViewGone()
            btn_add_card.setViewVisible()
        } else {

            // Only the first card is shown, with data_member_acct_no appended after a masked
            // prefix.
            account.data_bank_card_list.getOrNull(0)?.let {
                layouts_card.setViewVisible()

                btn_add_card.setViewGone()

                tv_card_name.text = it.data_acct_open_branch_name
                tv_card_number.text = "**** **** **** ${it.data_member_acct_no}"
            }


        }

        // The unbind button is hidden whatever the card state.
        btn_unbind.setViewGone()
    }

    override fun getLayoutId() = R.layout.activity_jzb_account_public

    override fun getToolbarTitle() = "公司帐户"

    override fun getMultiStateReplaceView(): View? = null


    override fun onDestroy() {
        super.onDestroy()
        MxGlobal.bus.unregister(this)
    }

    /**
     * Delivered on the main thread because getAccountInfo touches views when it subscribes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountRefresh(event: EventJzbAccount) {
        getAccountInfo()
    }
}
