/*
 * Shows a wallet screen that loads the balance and recharge options from the server, lists the
 * options in a grid and lets the user pay for one with WeChat or Alipay or withdraw income.
 * getWalletInfo is the one loader. It is called on start, on pull-to-refresh, after a successful
 * payment and when a ReqWithdraw event arrives. Each successful load goes through
 * renderWalletInfo, which refills the grid and rebinds the withdraw button. The activity
 * subscribes to the event bus in initView, unsubscribes in onDestroy, and receives payment results
 * itself as the PayResultCallBack.
 */
package com.melrinix.marketing.ui.live

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.rechargeContract
import com.melrinix.marketing.request.ReqWithdraw
import com.melrinix.marketing.ui.live.adapter.RechargeAdapter
import com.melrinix.marketing.ui.live.adapter.RechargeBean
import com.melrinix.marketing.ui.live.adapter.WalletInfo
import com.melrinix.marketing.ui.setting.SettingActivity
import com.melrinix.marketing.ui.web.SimpleWebActivity
import com.google.gson.Gson
import com.kongzue.dialog.v3.BottomMenu
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxpay.PayResultCallBack
import com.fenvevan.mxpay.PayType
import com.fenvevan.mxpay.PayUtil
import com.uber.autodispose.AutoDispose
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_wallet.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class WalletActivity : BaseActivity(), PayResultCallBack {
    override fun getLayoutId() = R.layout.activity_wallet

    override fun getMultiStateReplaceView(): View? = null

    override fun statusBarDarkFont() = false

    override fun getToolbarTitle() = "钱包"

    /**
     * Created once with the activity; each load replaces its items through setList.
     */
    private val rechargeAdapter = RechargeAdapter()

    override fun initView() {
        initToolbar {
            right1 {
                (this as TextView).text = "账单"
                setViewVisible()
                setOnClickListener {
                    startActivity<BillActivity>()
                }
            }
        }
        // Without this registration onWithdrawCommit never fires; it is paired with the unregister
        // in onDestroy.
        MxGlobal.bus.register(this)
        PayUtil.initWx("YOUR_WX_APP_ID")
        rvRecharge.layoutManager = GridLayoutManager(this, 3)
        rvRecharge.adapter = rechargeAdapter
        rvRecharge.isNestedScrollingEnabled = false
        rechargeAdapter.setOnItemClickListener { _, _, position ->
            val item = rechargeAdapter.getItem(position)
            startPay(item)
        }
        refreshLayout.setOnRefreshListener {
            getWalletInfo()
        }
        btn_recharge_contract.setOnClickListener {
            SimpleWebActivity.start(this, rechargeContract, "示例应用打赏与提现协议")
        }
    }

    /**
     * Menu index 0 is WeChat and any other index goes to Alipay. The activity is passed both as
     * context and as callback, so the outcome arrives in the onPay methods below.
     */
    private fun startPay(bean: RechargeBean) {
        BottomMenu.show(
            this,
            listOf("微信", "支付宝")
        ) { _, index ->
            if (index == 0) {
                RechargePayExt.requestWx(bean.coins, this, this)
            } else {
                RechargePayExt.requestAli(bean.coins, this, this)
            }
        }
    }

    override fun initData() {
        getWalletInfo()
    }

    private fun getWalletInfo() {
        Api.getWalletInfo()
            // Unwrap the HTTP response; error bodies become MxHttpException
            .flatMap {
                if (it.isSuccessful) {
                    // A successful response with an empty body still renders, using a WalletInfo
                    // made through its no-argument constructor with default fields.
                    Single.just(it.body() ?: WalletInfo::class.java.newInstance())
                } else {
                    val errorJson = it.errorBody()?.string()
                    // With no error body the user sees a generic network message. Otherwise the
                    // JSON is parsed as ErrorBody and its message is used, with a default text if
                    // that message is null.
                    if (errorJson == null) {
                        Single.error<WalletInfo>(MxHttpException("网络异常"))
                    } else {
                        val errorObj = Gson().fromJson(errorJson, ErrorBody::class.java)
                        Single.error<WalletInfo>(MxHttpException(errorObj.message ?: "出错了"))
                    }
                }
            }
            .doOnSubscribe { showLoadingDialog() }
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // Both branches stop the refresh spinner. Only success calls dismissDialog;
                // failure shows an error dialog instead.
                refreshLayout.isRefreshing = false
                dismissDialog()
                renderWalletInfo(it)
            }, {
                refreshLayout.isRefreshing = false
                showErrorDialog(handlerErrorInfo(it))
            })
    }

    private fun renderWalletInfo(info: WalletInfo) {
        tv_coins.text = info.coins
        tv_income.text = "￥${info.incomeCoins}"
        tv_total_income.text = "总计：${info.totalIncomeCoins}元"
        rechargeAdapter.setList(info.coinsList)
        // The listener is set again on every render, so a click always uses the incomeCoins of the
        // latest load.
        btn_withdraw.click(scopeProvider) {
            val user = AppHolder.user
            // With no logged-in user the click does nothing. Withdrawal needs both the WeChat
            // nickname and the openId to be non-empty; otherwise the user is sent to settings to
            // bind them.
            if (user != null) {
                if (!user.data_wx_nickName.isNullOrEmpty() && !user.data_wx_openId.isNullOrEmpty()) {
                    WithdrawActivity.start(this, info.incomeCoins)
                } else {
                    ToastUtils.showShort("请绑定微信")
                    startActivity<SettingActivity>()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MxGlobal.bus.unregister(this)
    }

    /**
     * Delivered on the main thread, so the reload can touch views. The event's contents are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWithdrawCommit(event: ReqWithdraw) {
        initData()
    }

    override fun onPaySuccess(type: PayType) {
        showSuccessDialog("支付成功")
        // Reloads so the shown balance includes the recharge.
        getWalletInfo()
    }

    override fun onPayDealing(type: PayType?) {

    }

    override fun onPayError(type: PayType?, errorCode: String?, errorStr: String?) {
        showErrorDialog("支付失败: $errorStr")
    }

    override fun onPayCancel(type: PayType?) {
        ToastUtils.showShort("支付取消")
    }

}
