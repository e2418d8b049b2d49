/*
 * Bottom-sheet dialog for paying a value-added service: it shows the given price, preselects the
 * WeChat option and, on the pay button, passes WEIXIN or ALIPAY to the optional callback and
 * closes. No network call is made, and the price string is displayed as given.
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
import kotlinx.android.synthetic.main.dialog_value_added_service_pay.*

class OrderValueAddedPayDialog(

    private val price: String = "",
    private val payTypeListener: ((String) -> Unit)? = null

) : BaseBottomDialog() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.dialog_value_added_service_pay, container, false)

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

        tv_price.text = "¥ ${price}元"

    }

    private fun pay() {

        // With no listener, paying just closes the dialog; leaving the default selection, for
        // example, sends WEIXIN.
        payTypeListener?.let {

            it(if (group_pay_type.checkedRadioButtonId == R.id.btn_wx) "WEIXIN" else "ALIPAY")

        }

        dismiss()

    }

    override fun onStart() {

        super.onStart()

        // Expands the sheet each time it starts, so the whole form shows without dragging.
        BottomSheetBehavior.from(dialog!!.findViewById<View>(R.id.design_bottom_sheet))

            .state = BottomSheetBehavior.STATE_EXPANDED


    }

}
