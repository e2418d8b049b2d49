/*
 * Second step of a payment flow, where the user picks a payment method from a radio group. The
 * fragment shares an OrderPayFinalViewModel with its host OrderPayFinalActivity, records the
 * method string on it, and then either commits the remittance straight away or moves the activity
 * to step 2.
 */
package com.melrinix.marketing.ui.order2

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.melrinix.marketing.R
import com.mx.draberex.ext.click
import com.mx.draberex.ui.BaseFragment
import kotlinx.android.synthetic.main.fragment_order_pay_final1.view.*

class OrderPayFinal1Fragment :BaseFragment(){

    override fun getLayoutId(): Int =R.layout.fragment_order_pay_final1

    override fun getMultiStateReplaceView(): View?=null

    override fun initData(){}

    private lateinit var mViewModel:OrderPayFinalViewModel

    override fun initView(parentView: View){
        // The view model is scoped to the activity, so this step and the next one read and write
        // the same payment state.
        mViewModel =
            ViewModelProvider(activity!!).get(OrderPayFinalViewModel::class.java)
                .apply {
                    renderMultiState(this)
                    renderDialogState(this)
                }
        // The JZB option is preselected, so a checked button exists when the user first taps next.
        view!!.group_type.check(com.example.parallel_import_car.R.id.btn_jzb)
        view!!.btn_next.click(scopeProvider) {
            val checkId = view!!.group_type.checkedRadioButtonId
            // A checked id that matches no branch does nothing, so neither a method nor a
            // navigation is triggered.
            when (checkId) {
                com.example.parallel_import_car.R.id.btn_jzb -> {
                    mViewModel.initPayMethod("JZB")
                    (requireActivity() as OrderPayFinalActivity).commitRemittance()
                }
                R.id.btn_jzb_photo -> {
                    mViewModel.initPayMethod("VOUCHERJZB")
                    (requireActivity() as OrderPayFinalActivity).next(2)
                }
                R.id.btn_photo -> {
                    mViewModel.initPayMethod("VOUCHER")
                    (requireActivity() as OrderPayFinalActivity).next(2)
                }
            }

        }

    }

}
