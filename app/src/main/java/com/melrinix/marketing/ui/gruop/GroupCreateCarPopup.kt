/*
 * Shows a lazily built popup with two choices for adding a car source. Each button closes the
 * popup and then opens CreateCarActivity in add mode, with CarCreateType.SIMPLE_SOURCE or
 * CarCreateType.JZB_SOURCE depending on which button was tapped.
 */
package com.melrinix.marketing.ui.gruop

import android.content.Context
import android.view.View
import android.widget.TextView
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.CarActionType
import com.melrinix.marketing.ui.create.CarCreateType
import com.melrinix.marketing.ui.create.CreateCarActivity
import razerdp.basepopup.BaseLazyPopupWindow

class GroupCreateCarPopup(context: Context) : BaseLazyPopupWindow(context) {

    override fun onCreateContentView(): View? = createPopupById(R.layout.dialog_pop_create_car)

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        val btnSimple = contentView.findViewById<TextView>(R.id.btn_simple)
        val btnJzb = contentView.findViewById<TextView>(R.id.btn_jzb)

        btnSimple.setOnClickListener {
            // Dismissed before the start call so the popup does not stay open behind the create
            // screen.
            dismiss()
            CreateCarActivity.starter(context, CarCreateType.SIMPLE_SOURCE, CarActionType.ADD)
        }

        btnJzb.setOnClickListener {
            dismiss()
            CreateCarActivity.starter(context, CarCreateType.JZB_SOURCE, CarActionType.ADD)
        }

    }

}
