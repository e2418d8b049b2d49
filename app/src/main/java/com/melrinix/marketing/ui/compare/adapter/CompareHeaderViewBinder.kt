/*
 * Binds one compared model's header cell. The item view is resized to fixed pixel dimensions, and
 * its name text joins brand, series and model with no separator. A tap on btn_remove passes the
 * item's adapter position to removeClick, so the owner decides which model to drop.
 */
package com.melrinix.marketing.ui.compare.adapter

import android.view.View

import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.compare.CompareResultCarModel
import com.mx.draberex.ext.px

class CompareHeaderViewBinder(val removeClick: (position: Int) -> Unit) :
    QuickItemBinder<CompareResultCarModel>() {

    val width = px(121f)
    val height = px(80f)

    init {
        addChildClickViewIds(R.id.btn_remove)
    }

    override fun convert(holder: BaseViewHolder, data: CompareResultCarModel) {
        val layoutParams = holder.itemView.layoutParams
        layoutParams.width = width
        layoutParams.height = height

        holder.setText(com.car.txlive.R.id.tv_name, "${data.brandName}${data.seriesName}${data.modelName}")
    }

    override fun onChildClick(
        holder: BaseViewHolder,
        view: View,
        data: CompareResultCarModel,
        position: Int
    ) {
        // The super call runs first so the base binder's child-click handling still happens; the
        // position forwarded is the one this method receives.
        super.onChildClick(holder, view, data, position)
        if (view.id == R.id.btn_remove) {
            removeClick.invoke(position)
        }
    }

    override fun getLayoutId() = R.layout.item_compare_result_header
}
