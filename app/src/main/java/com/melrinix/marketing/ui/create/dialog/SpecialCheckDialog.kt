/*
 * Shows a centered popup explaining the service fee for listing a preferred car source. The
 * content view is created from its layout by BaseLazyPopupWindow. The explanation text is built in
 * onViewCreated, and the confirm button closes the popup.
 */
package com.melrinix.marketing.ui.create.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.melrinix.marketing.R
import com.mx.draberex.ext.color

import razerdp.basepopup.BaseLazyPopupWindow

class SpecialCheckDialog(context: Context) : BaseLazyPopupWindow(context) {

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.dialog_explain_special_check)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        setPopupGravity(Gravity.CENTER)
        // Builds one string from two spans: the fee sentence in the dark gray color and the 0.5%
        // rate in the primary color.
        SpanUtils.with(contentView.findViewById<TextView>(com.example.parallel_import_car.R.id.tv_content))
            .append("上架优选车源后车辆交易中需支付服务费:")
            .setForegroundColor(color(R.color.black_33))
            .append("车辆最终成交价*0.5%")
            .setForegroundColor(color(R.color.colorPrimary))
            .create()
        contentView.findViewById<TextView>(com.example.parallel_import_car.R.id.btn_see).setOnClickListener {
            dismiss()
        }
    }

}
