/*
 * Lists the titles of several order buttons in a single dialog and runs the handler of whichever
 * one the user picks.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.melrinix.marketing.R
import com.melrinix.marketing.widget.OnOrderButtonClickListener2
import com.melrinix.marketing.widget.OrderButton2

internal class OrderButtonMenuListener(private val context: Context) : OnOrderButtonClickListener2 {

    override fun onMenuClick(list: List<OrderButton2>) {
        // The titles are mapped in list order, so the tapped index maps straight back to
        // list[index].
        AlertDialog.Builder(context, R.style.BDAlertDialog)
            .setItems(list.map { it.title }.toTypedArray()) { _, index ->
                list[index].handler.invoke()
            }.create().show()
    }

}
