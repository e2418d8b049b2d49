/*
 * Bottom-sheet payment chooser that shows a preset price, preselects the WeChat option and hands
 * the chosen pay type to an optional callback. The fragment inflates the layout, then wires the
 * views, and the pay button runs pay; onStart then forces the sheet fully open.
 */
package com.melrinix.marketing.ui.order2.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melrinix.marketing.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mx.draberex.ext.click
import com.mx.draberex.ui.BaseBottomDialog
import kotlinx.android.synthetic.main.dialog_order_service_pay.*

class OrderServicePayDialog(

    private val showPrice: String = "",
    private val orderId: String = "",
    private val payTypeListener: ((String) -> Unit)? = null

) : BaseBottomDialog() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.dialog_order_service_pay, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The price is shown exactly as passed in, so the empty default leaves just the currency
        // sign and unit.
        tv_price.text = "¥ ${showPrice}元"

        btn_close.setOnClickListener {

            dismiss()

        }

        group_pay_type.check(R.id.btn_wx)

        click(btn_pay, scopeProvider) {

            pay()

        }

    }

    private fun pay() {

        payTypeListener?.let {

            // Any checked id other than btn_wx, including no selection at all, maps to ALIPAY.
            it(if (group_pay_type.checkedRadioButtonId == R.id.btn_wx) "WEIXIN" else "ALIPAY")

        }

        dismiss()

    }

    override fun onStart() {

        super.onStart()

        BottomSheetBehavior.from(dialog!!.findViewById<View>(R.id.design_bottom_sheet))

            .state = BottomSheetBehavior.STATE_EXPANDED


    }

}
