/*
 * Bottom-sheet dialog for paying a supervision fee: it fetches the fee breakdown for orderId,
 * fills the labels, and reports the chosen pay type to an optional callback before closing. The
 * fee request goes through SupervisionFeeParser, which turns HTTP failures into stream errors
 * handled by SupervisionFeeErrorConsumer. AutoDispose ties the subscription to scopeProvider.
 */
package com.melrinix.marketing.ui.order2.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melrinix.marketing.R
import com.melrinix.marketing.net.ApiOrder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseBottomDialog
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.dialog_order_supervision_pay.*

class OrderSupervisionPayDialog(

    private val orderId: String = "",
    private val payTypeListener: ((String) -> Unit)? = null

) : BaseBottomDialog() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.dialog_order_supervision_pay, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btn_close.setOnClickListener {

            dismiss()

        }

        group_pay_type.check(R.id.btn_wx)

        click(btn_pay, scopeProvider) {

            pay()

        }

        // The request starts only once the views exist, because the success branch writes to them;
        // if it fails, a toast appears and the labels keep their layout text.
        ApiOrder.getSupFeeInfo(orderId)
            .flatMap(SupervisionFeeParser)
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({


                tv_operator_price.text = "¥ ${it.data_operator_service_fee}元"
                tv_day.text = "${it.data_sup_fee_time}天"
                tv_fee.text = "${it.data_sup_fee_one_day_price}元/天"
                tv_num.text = "${it.data_car_amount}辆"
                tv_total.text = "¥ ${it.data_sup_fee}元"
                // The header price and the total both come from data_sup_fee.
                tv_price.text = "¥ ${it.data_sup_fee}元"


            },SupervisionFeeErrorConsumer)

    }

    private fun pay() {

        payTypeListener?.let {

            it(if (group_pay_type.checkedRadioButtonId == R.id.btn_wx) "WEIXIN" else "ALIPAY")

        }

        dismiss()

    }

    override fun onStart() {

        super.onStart()

        // Opens the sheet fully on every start instead of at its peek height.
        BottomSheetBehavior.from(dialog!!.findViewById<View>(R.id.design_bottom_sheet))

            .state = BottomSheetBehavior.STATE_EXPANDED


    }

}
