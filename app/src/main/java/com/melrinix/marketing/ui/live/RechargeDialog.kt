/*
 * Bottom-sheet dialog that shows the user's coin balance and a three-column grid of recharge
 * options, both taken from one Api.getWalletInfo call made in onViewCreated. Picking an option
 * closes the dialog and hands that option's coins string to the onRechargeCoin callback; the
 * dialog starts no payment itself. A text link opens the recharge agreement in SimpleWebActivity,
 * and onStart forces the sheet fully expanded each time it starts.
 */
package com.melrinix.marketing.ui.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.rechargeContract
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.ui.live.adapter.RechargeBean
import com.melrinix.marketing.ui.live.adapter.RechargeDialogAdapter
import com.melrinix.marketing.ui.live.adapter.WalletInfo
import com.melrinix.marketing.ui.web.SimpleWebActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseBottomDialog
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxpay.PayUtil
import com.uber.autodispose.AutoDispose

import io.reactivex.Single

/**
 * onRechargeCoin is optional; when it is null, choosing an option only dismisses the dialog.
 */
class RechargeDialog(private val onRechargeCoin: ((coins: String) -> Unit)? = null) : BaseBottomDialog() {

    private val rechargeAdapter: RechargeDialogAdapter = RechargeDialogAdapter()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_recharge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PayUtil.initWx("YOUR_WECHAT_APP_ID")
        val rvRecharge = requireView().findViewById<RecyclerView>(R.id.rvRecharge)
        rvRecharge.layoutManager = GridLayoutManager(requireContext(), 3)
        rvRecharge.adapter = rechargeAdapter
        // With nested scrolling off, the grid does not handle scroll gestures separately from the
        // sheet.
        rvRecharge.isNestedScrollingEnabled = false

        rechargeAdapter.setOnItemClickListener { _, _, position ->
            val item = rechargeAdapter.getItem(position)
            startPay(item)
        }
        requireView().findViewById<TextView>(R.id.btn_recharge_contract).setOnClickListener {
            SimpleWebActivity.start(requireActivity(), rechargeContract, "畅游汽车打赏与提现协议")
        }

        getWalletInfo()
    }

    private fun getWalletInfo() {
        // Turns the raw response into a Single: success yields the body, or a WalletInfo built by
        // its no-argument constructor when the body is null. A failed response becomes an
        // MxHttpException carrying a network-error text when there is no error body, otherwise the
        // parsed ErrorBody message, or a generic text if that message is null.
        Api.getWalletInfo().flatMap {
            if (it.isSuccessful) {
                Single.just(it.body() ?: WalletInfo::class.java.newInstance())
            } else {
                val errorJson = it.errorBody()?.string()
                if (errorJson == null) {
                    Single.error<WalletInfo>(MxHttpException("网络异常"))
                } else {
                    val errorBody = Gson().fromJson(errorJson, ErrorBody::class.java)
                    Single.error<WalletInfo>(MxHttpException(errorBody.message ?: "出错了"))
                }
            }

        }.doOnSubscribe {
            // The progress bar is shown on subscribe and hidden in both the success and the error
            // branch.
            requireView().findViewById<ProgressBar>(R.id.progress_wallet).setViewVisible()
        }.toMain().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
            requireView().findViewById<ProgressBar>(R.id.progress_wallet).setViewGone()
            renderWalletInfo(it)
        }, {
            requireView().findViewById<ProgressBar>(R.id.progress_wallet).setViewGone()
            // On failure only a toast appears; the balance text and the grid keep whatever they
            // showed before.
            ToastUtils.showShort(handlerErrorInfo(it))
        })
    }

    private fun renderWalletInfo(it: WalletInfo) {
        requireView().findViewById<TextView>(R.id.tv_coin).text = it.coins
        // setList replaces the grid items with coinsList.
        rechargeAdapter.setList(it.coinsList)
    }

    override fun onStart() {
        super.onStart()
        // Finds the Material bottom-sheet container inside the dialog and sets it expanded, so the
        // whole content shows instead of a partly collapsed sheet.
        val behavior = BottomSheetBehavior.from<View>(dialog!!.findViewById(R.id.design_bottom_sheet))
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun startPay(item: RechargeBean) {
        // The dialog is dismissed before the callback runs, so the caller handles the chosen coins
        // after the sheet has closed.
        dismiss()
        onRechargeCoin?.invoke(item.coins)
    }

}
