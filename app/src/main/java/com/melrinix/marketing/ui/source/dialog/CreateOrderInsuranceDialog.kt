/*
 * Bottom sheet offering two insurance checkboxes whose labels carry prices supplied by the caller.
 * onCreateView inflates the layout, then onViewCreated fills both labels and wires the close and
 * confirm buttons. Confirming reads both boxes, passes them to the callback and then dismisses.
 */
package com.melrinix.marketing.ui.source.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView

import com.melrinix.marketing.R
import com.mx.draberex.ui.BaseBottomDialog

/**
 * 描述   保险选择
 */
class CreateOrderInsuranceDialog(
    val primaryPrice: String = "",
    val wholePrice: String = "",
    val onSelectListener: (primary: Boolean, whole: Boolean) -> Unit = { _, _ -> }
) : BaseBottomDialog() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_create_order_insurance, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Prices are inserted verbatim, so the empty defaults produce labels with no amount
        // between the currency sign and the unit.
        view.findViewById<CheckBox>(R.id.btn_primary).text = "三大件 ¥${primaryPrice}元"
        view.findViewById<CheckBox>(R.id.btn_whole).text = "整机 ¥${wholePrice}元"
        view.findViewById<ImageView>(R.id.btn_close).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.btn_ok).setOnClickListener {
            // Both states are read at tap time, so nothing ticked reports false, false; the close
            // button dismisses without calling the callback.
            onSelectListener(
                view.findViewById<CheckBox>(R.id.btn_primary).isChecked,
                view.findViewById<CheckBox>(R.id.btn_whole).isChecked
            )
            dismiss()
        }
    }
}
