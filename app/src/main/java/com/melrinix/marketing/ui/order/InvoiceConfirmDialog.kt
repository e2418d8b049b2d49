/*
 * Shows an invoice head and number in a bottom sheet for the user to check. It calls
 * confirmListener only when the commit button is tapped; the close button just dismisses it.
 */
package com.melrinix.marketing.ui.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.melrinix.marketing.R
import com.mx.draberex.ui.BaseBottomDialog

/**
 * 发票确认弹窗
 */
class InvoiceConfirmDialog(val head: String,
                           val number: String,
                           val confirmListener: () -> Unit) : BaseBottomDialog() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.dialog_invoice_confirm, container, false)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_head).text = head
        requireView().findViewById<TextView>(R.id.tv_number).text = number
        requireView().findViewById<ImageView>(R.id.btn_close).setOnClickListener { dismiss() }
        // Dismiss comes first, so the listener runs with the sheet already closing, in the same
        // order the tip dialog uses.
        requireView().findViewById<TextView>(R.id.btn_commit).setOnClickListener { dismiss();confirmListener() }
    }
}
