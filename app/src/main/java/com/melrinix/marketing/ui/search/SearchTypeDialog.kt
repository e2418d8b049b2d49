/*
 * Shows a lazily built popup from the dialog_search_type layout with two buttons. Tapping either
 * button closes the popup, then reports SOURCE or SHOP to the optional listener.
 */
package com.melrinix.marketing.ui.search

import android.content.Context
import android.view.View
import android.widget.TextView

import com.melrinix.marketing.R

import razerdp.basepopup.BaseLazyPopupWindow

class SearchTypeDialog(
    private val context: Context,
    private val onSelectListener: ((SearchType) -> Unit)? = null
) : BaseLazyPopupWindow(context) {
    override fun onCreateContentView(): View =
        createPopupById(R.layout.dialog_search_type)

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        val sourceBtn = contentView.findViewById<TextView>(R.id.btn_source)
        val shopBtn = contentView.findViewById<TextView>(R.id.btn_shop)

        // The popup is dismissed before the callback runs. With no listener, a tap only closes the
        // popup.
        sourceBtn.setOnClickListener {
            dismiss()
            onSelectListener?.invoke(SearchType.SOURCE)
        }

        shopBtn.setOnClickListener {
            dismiss()
            onSelectListener?.invoke(SearchType.SHOP)
        }
    }
}
