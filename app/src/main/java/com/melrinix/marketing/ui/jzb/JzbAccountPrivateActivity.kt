/*
 * Shows one account's balance, frozen amount and first bound bank card, and lets the user switch
 * between two account types, make the account the default, add or unbind a card, withdraw and open
 * details. initView registers on the event bus and wires the listeners. Every type switch, every
 * successful default change and every EventJzbAccount event calls getAccountInfo, which fetches
 * data for the fixed "GR" type plus currentType and hands the result to renderAccount. currentType
 * is state shared by the fetch, withdraw and detail actions, so it must be set before a fetch
 * starts. The bus registration in initView is undone in onDestroy.
 */
package com.melrinix.marketing.ui.jzb

import android.graphics.Typeface
import android.view.View

import androidx.core.view.isVisible

import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.event.EventJzbAccount
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseHttp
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

import kotlinx.android.synthetic.main.activity_jzb_account_private.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 个人账户
 */
class JzbAccountPrivateActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_jzb_account_private

    companion object {

        const val ACCOUNT_TYPE_PAY = "00"

        const val ACCOUNT_TYPE_INCOME = "SH"

    }

    /**
     * Starts as ACCOUNT_TYPE_PAY to match the tab that initView checks, and only the group's
     * checked-change listener changes it.
     */
    private var currentType = ACCOUNT_TYPE_PAY

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun getToolbarTitle(): String {
        return "个人帐户"
    }

    override fun initView() {

        // Registered so that onAccountRefresh can receive events; onDestroy unregisters.
        MxGlobal.bus.register(this)

        btnDefault.setOnClickListener { setDefaultAccount() }

        // The tab is checked before the listener is attached, so this first selection starts no
        // fetch.
        group_type.check(com.example.parallel_import_car.R.id.type_pay)
        val boldTypeface: Typeface = Typeface.DEFAULT_BOLD
        type_pay.typeface = boldTypeface

        // Each branch sets currentType before calling getAccountInfo because the request reads it;
        // the bold typeface marks the selected tab.
        group_type.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == com.example.parallel_import_car.R.id.type_pay) {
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
            JzbRegisterActivity.start(this, "GR")
        }

        btn_withdraw.click(scopeProvider) {
            // renderAccount sets layouts_card to GONE when the fetched card list is empty, so in
            // that case withdrawing offers card registration instead.
            if (layouts_card.visibility == View.GONE) {
                this.showTipDialog("无银行卡无法提现，是否添加？", "立即添加", "考虑一下", {
                    JzbRegisterActivity.start(this, "GR")
                })
            } else {
                JzbWithdrawActivity.start(this, "GR", currentType)
            }
        }

        btn_detail.click(scopeProvider) {
            JzbDealInfoActivity.start(this, "GR", currentType)
        }

        // renderAccount only enables or disables btn_withdraw and never changes its visibility, so
        // hiding it here for "DEALER_CONTACT" lasts for the whole screen.
        if (AppHolder.dealerType == "DEALER_CONTACT") {
            btn_withdraw.setViewGone()
        } else {
            btn_withdraw.setViewVisible()
        }

        btn_explain.click(scopeProvider) {
            JzbRechargeExplainActivity.start(
                context = this,
                content = "开通个人见证宝账户后，通过绑定的见证宝银行卡给以下账户打款充值，打款成功后，对应的个人见证宝账户显示对应金额。",
                accountName = "平安银行电子商务交易资金待清算专户(示例公司)",
                account = "10000000000000",
                bank = "平安银行"
            )
        }
    }

    private fun setDefaultAccount() {
        val map = mapOf("accountType" to "GR")
        // On success initData fetches the account again, so btnDefault's visibility picks up the
        // new default flag.
        Api.postJzbDefaultInAccount(map).parseIgnoreResult().toMain()
            .doOnSubscribe { showLoadingDialog() }
            .autoDisposable(scopeProvider)
            .subscribe({
                dismissDialog()
                ToastUtils.showShort("设置成功")
                initData()
            }, { showErrorDialog(it.handlerErrorInfo()) })
    }

    override fun initData() {
        getAccountInfo()
    }

    private fun getAccountInfo() {
        Api.getJzbAccountInfo("GR", currentType)
            .parseHttp<JzbAccount>().toMain()
            .doOnSubscribe {
                // Both buttons stay disabled until renderAccount runs on success; after an error
                // they stay disabled until a later fetch succeeds.
                btn_withdraw.isEnabled = false
                btn_detail.isEnabled = false
                showLoadingDialog()
            }
            .autoDisposable(scopeProvider)
            .subscribe({
                dismissDialog()
                renderAccount(it)
            }, { showErrorDialog(it.handlerErrorInfo()) })
    }

    private fun renderAccount(account: JzbAccount) {

        tv_balance.text = account.data_balance_price
        tv_freeze.text = account.data_frozen_price
        btn_withdraw.isEnabled = true
        btn_detail.isEnabled = true

        // The button is shown unless data_is_default is exactly "1"; for example "0" or an empty
        // string shows it.
        btnDefault.isVisible = account.data_is_default != "1"

        if (account.data_bank_card_list.isEmpty()) {
            layouts_card.setViewGone()
            btn_add_card.setViewVisible()
        } else {
            // Only the first card is shown; any further cards in the list are ignored.
            account.data_bank_card_list.getOrNull(0)?.let { card ->

                layouts_card.setViewVisible()

                btn_add_card.setViewGone()

                tv_card_name.text = card.data_acct_open_branch_name

                // Masked groups are put in front of data_member_acct_no as received; the value is
                // not cut here.
                tv_card_number.text = "**** **** **** ${card.data_member_acct_no}"

                // The listener is set again on each render, so unbinding uses the mobile number
                // from the latest fetch.
                btn_unbind.click(scopeProvider) {
                    startUnbind(card.data_mobile)
                }
            }
        }
    }

    /**
     * An auth code is requested for the phone first; JzbUnbindActivity opens with the same phone
     * only if that request succeeds.
     */
    fun startUnbind(phone: String) {
        Api.getJzbUnbindAuthCode(phone)
            .parseIgnoreResult().toMain()
            .doOnSubscribe { showLoadingDialog() }
            .autoDisposable(scopeProvider)
            .subscribe({
                dismissDialog()
                JzbUnbindActivity.start(this, phone, "GR")
            }, { showErrorDialog(it.handlerErrorInfo()) })
    }

    override fun onDestroy() {
        super.onDestroy()
        MxGlobal.bus.unregister(this)
    }

    /**
     * Delivered on the main thread, so getAccountInfo can update views; it fetches again for
     * whatever currentType is selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountRefresh(event: EventJzbAccount) {
        getAccountInfo()
    }

}
