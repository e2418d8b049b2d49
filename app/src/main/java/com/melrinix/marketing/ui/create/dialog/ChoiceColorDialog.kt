/*
 * Bottom-sheet dialog with two non-cyclic wheels, one over outerColorList and one over
 * innerColorList, that reports the chosen pair. onViewCreated builds the wheels and wires the
 * buttons, and onStart opens the sheet fully. OK dismisses and passes both selected strings to
 * onColorSelectedListener, while Cancel only dismisses.
 */
package com.melrinix.marketing.ui.create.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.melrinix.marketing.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mx.draberex.ui.BaseBottomDialog

class ChoiceColorDialog(
    private val outerColorList: List<String>,
    private val innerColorList: List<String>,
    private val onColorSelectedListener: (String, String) -> Unit
) :
    BaseBottomDialog() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_choice_color, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Back presses and outside taps cannot close the dialog, so only the two buttons end it.
        isCancelable = false
        super.onViewCreated(view, savedInstanceState)
        val btnCancel = view.findViewById<TextView>(R.id.btn_cancel)
        val btnOk = view.findViewById<TextView>(R.id.btn_ok)

        val wvOuter = view.findViewById<WheelView>(R.id.wheel_outer)
        wvOuter.setTextSize(15f)
        wvOuter.setItemsVisibleCount(15)
        wvOuter.isCyclic = false

        val wvInner = view.findViewById<WheelView>(R.id.wheel_inner)
        wvInner.setTextSize(15f)
        wvInner.setItemsVisibleCount(15)
        wvInner.isCyclic = false

        // Each adapter shows its list in order, so wheel index i matches list index i, which the
        // OK handler relies on.
        val outerAdapter = ArrayWheelAdapter(outerColorList)
        val innerAdapter = ArrayWheelAdapter(innerColorList)

        wvOuter.adapter = outerAdapter
        wvInner.adapter = innerAdapter

        btnCancel.setOnClickListener { dismiss() }
        btnOk.setOnClickListener {
            dismiss()
            // getOrNull keeps an empty list from throwing. For example, with a two-entry
            // outerColorList and the outer wheel on index 1, the first argument is the second
            // entry; the listener runs after dismiss.
            onColorSelectedListener(outerColorList.getOrNull(wvOuter.currentItem) ?: "", innerColorList.getOrNull(wvInner.currentItem) ?: "")
        }
    }

    override fun onStart() {
        super.onStart()
        // The !! throws if the fragment has no dialog at this point.
        val d = dialog!!
        val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet)
        // Opens the sheet at full height instead of its collapsed peek height.
        BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
    }
}
