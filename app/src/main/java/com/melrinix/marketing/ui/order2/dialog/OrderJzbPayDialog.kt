/*
 * Shows a bottom-sheet payment dialog that displays the amount due, loads the selectable JZB pay
 * accounts from the server and returns the chosen account to payCallback. The labels depend on
 * isJzbType: a deposit shown directly in yuan, or a first car payment given in units of ten
 * thousand and converted to yuan for the total line. A row tap stores the selection in the
 * adapter's checkedItem and checkedId, and commit later reads it. Tapping pay with nothing
 * selected only shows a toast and keeps the dialog open. The account request runs on each view
 * creation and is bound to the dialog's lifecycle scope.
 */
package com.melrinix.marketing.ui.order2.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.order2.model.JzbPayAccount
import com.melrinix.marketing.ui.order2.model.JzbPayAccountAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseBottomDialog
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.autoDisposable

import io.reactivex.Single

import java.math.BigDecimal
import java.math.RoundingMode

class OrderJzbPayDialog(
    private val isJzbType: Boolean = false,
    private val firstPrice: String = "",
    @Deprecated("暂时不加")
    private val logisticsPrice: String = "",
    private val payCallback: ((JzbPayAccount) -> Unit)? = null,
) : BaseBottomDialog() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_order_jzb_pay, container, false)
    }

    /**
     * Created with the dialog instance, not the view, and also holds the current selection that
     * commit reads.
     */
    private val accountAdapter = JzbPayAccountAdapter()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (isJzbType) {
            requireView().findViewById<TextView>(R.id.tv_first_price).text = "¥ $firstPrice" + "元"
            requireView().findViewById<TextView>(R.id.tv_price).text = "¥$firstPrice" + "元"
            requireView().findViewById<TextView>(R.id.tv_first_name).text = "定金金额"
        } else {
            // firstPrice must parse as a decimal here. Example: "1.5" times 10000 gives 15000.0,
            // setScale(2) makes 15000.00, stripTrailingZeros gives 1.5E+4, and toPlainString
            // prints 15000, so no exponent or trailing zeros reach the label.
            var price = BigDecimal(firstPrice).times(BigDecimal("10000"))
                .setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
            requireView().findViewById<TextView>(R.id.tv_first_price).text = "¥ $firstPrice" + "万"
            requireView().findViewById<TextView>(R.id.tv_price).text = "¥$price" + "元"
            requireView().findViewById<TextView>(R.id.tv_first_name).text = "首笔车款金额"
        }

        requireView().findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<RecyclerView>(R.id.rv_account).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_account).adapter = accountAdapter

        // Any child click selects that row; notifyDataSetChanged rebinds every row so the
        // previously checked row is redrawn as well.
        accountAdapter.setOnItemChildClickListener { _, _, position ->
            val item = accountAdapter.getItem(position)
            accountAdapter.checkedItem = item
            accountAdapter.checkedId = item.data_jzb_account_id
            accountAdapter.notifyDataSetChanged()
        }

        // Whether an account is selected is checked in commit, not here.
        requireView().findViewById<Button>(R.id.btn_pay).click(scopeProvider) {
            commit()
        }

        // Turns the HTTP response into a plain list or an error: a successful response with no
        // body becomes an empty list. A failed one becomes an MxHttpException carrying the server
        // message, or a fallback text when the error body is absent or has no message.
        Api.getJzbPayAccount()
            .flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body() ?: emptyList<JzbPayAccount>())
                } else {
                    val errorInfoStr = it.errorBody()?.string()
                    if (errorInfoStr == null) {
                        Single.error(MxHttpException("网络异常"))
                    } else {
                        // The error body is parsed as JSON into ErrorBody.
                        val errorBody = Gson().fromJson(errorInfoStr, ErrorBody::class.java)
                        Single.error(MxHttpException(errorBody.message ?: "出错了"))
                    }
                }
            }
            .toMain()
            .doOnSubscribe {
                // The progress bar appears when the request starts and is hidden on both the
                // success and error paths below.
                requireView().findViewById<ProgressBar>(R.id.progress_bar).setViewVisible()
            }
            .autoDisposable(scopeProvider)
            .subscribe({
                requireView().findViewById<ProgressBar>(R.id.progress_bar).setViewGone()
                accountAdapter.setList(it)
            }, {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).setViewGone()
                // On failure the list is left unchanged and only the toast reports the error text
                // from handlerErrorInfo.
                ToastUtils.showShort(it.handlerErrorInfo())
            })
    }

    /**
     * Reads the selection stored by the row click handler; with none it shows a toast and returns
     * without dismissing.
     */
    private fun commit() {
        val item = accountAdapter.checkedItem
        if (item == null) {
            ToastUtils.showShort("请选择见证宝账户")
            return
        }
        payCallback?.invoke(item)
        dismiss()
    }

    /**
     * Expands the sheet fully on every start by looking up the Material design_bottom_sheet
     * container.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog!!
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
