/*
 * Shows the last step of the balance payment flow, filled in by the host activity rather than by
 * its own requests. The view model comes from the activity's provider, so it is the same instance
 * that OrderPayFinalActivity uses. When the activity posts an order balance after committing the
 * pay parameters, this fragment's subscription renders it. The confirm button hands control back
 * to the activity.
 */
package com.melrinix.marketing.ui.order2

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.melrinix.marketing.R
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseFragment
import com.uber.autodispose.AutoDispose
import java.math.BigDecimal
import java.math.RoundingMode

class OrderPayFinal3Fragment : BaseFragment() {
    private lateinit var mViewModel: OrderPayFinalViewModel

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_pay_final3
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun initData() {
    }

    override fun initView(parentView: View) {
        // Scoping to the activity is what lets the balance posted by the activity reach this
        // subscription; activity!! throws if the fragment is detached.
        mViewModel = ViewModelProvider(activity!!).get(OrderPayFinalViewModel::class.java)
        renderMultiState(mViewModel)
        renderDialogState(mViewModel)

        mViewModel.observeOrderBalance().toMain().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { data ->
                // the balance is given in units of 10,000 yuan
                val floatBalance = BigDecimal(data.data_jzb_balance_amount)
                    .multiply(BigDecimal("10000"))
                    .setScale(2, RoundingMode.HALF_UP)
                    .stripTrailingZeros()
                    .toPlainString()
                requireView().findViewById<TextView>(R.id.tv_price).text = "¥ ${data.data_jzb_balance_amount}万"
                // Example: an amount of "0.12345" becomes 1234.5 after the multiply, 1234.50 after
                // rounding, and "1234.5" after stripping, so this shows yuan while tv_price shows
                // the raw amount with a 万 suffix.
                requireView().findViewById<TextView>(R.id.tv_total).text = "¥  ${floatBalance}元"
                // Type "GS" selects the company account label and any other value selects the
                // personal one, followed by the branch name and account number joined together.
                requireView().findViewById<TextView>(R.id.tv_account).text = "${if (data.data_account_type == "GS") "公司账户" else "个人账户"}(${data.data_acct_open_branch_name}${data.data_member_acct_no})"
            }

        // The cast assumes the host is OrderPayFinalActivity and throws a ClassCastException under
        // any other activity.
        requireView().findViewById<Button>(R.id.btn_next).click(scopeProvider) {
            (requireActivity() as OrderPayFinalActivity).commitRemittance()
        }
    }
}
