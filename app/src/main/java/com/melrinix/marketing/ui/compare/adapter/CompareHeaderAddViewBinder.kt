/*
 * Binds the "add" cell of a comparison header. Each bound item view is forced to a fixed pixel
 * size, and a tap on its btn_add child invokes the addClick callback. The String data is not used
 * when binding.
 */
package com.melrinix.marketing.ui.compare.adapter

import android.view.View

import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.parallel_import_car.R
import com.mx.draberex.ext.px

class CompareHeaderAddViewBinder(val addClick: () -> Unit) :
    QuickItemBinder<String>() {

    /**
     * Computed once per binder from 121 by 80 through px, the same values CompareHeaderViewBinder
     * uses for its cells.
     */
    val width = px(121f)
    val height = px(80f)

    init {
        addChildClickViewIds(R.id.btn_add)
    }

    override fun convert(holder: BaseViewHolder, data: String) {
        val layoutParams = holder.itemView.layoutParams
        layoutParams.width = width
        layoutParams.height = height
    }

    override fun onChildClick(holder: BaseViewHolder, view: View, data: String, position: Int) {
        super.onChildClick(holder, view, data, position)
        if (view.id == R.id.btn_add) {
            addClick.invoke()
        }
    }

    override fun getLayoutId() = com.melrinix.marketing.R.layout.item_compare_result_header_add
}
