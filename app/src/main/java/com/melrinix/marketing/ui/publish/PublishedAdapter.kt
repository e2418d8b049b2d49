/*
 * Fills one item_published_list row per PublishModel. Shared car fields come from bindSimpleCar,
 * then the status title, the optional copy-source button and reason text, the action buttons
 * chosen from status and specialStatus by PublishHelper, and a cumulative cost line. The ids
 * registered in init send their clicks to the adapter's child-click listener.
 */
package com.melrinix.marketing.ui.publish

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.source.adapter.BaseCarViewHolderOld
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible

class PublishedAdapter : BaseQuickAdapter<PublishModel, BaseCarViewHolderOld>(R.layout.item_published_list) {

    init {
        addChildClickViewIds(
                com.example.parallel_import_car.R.id.btn_edit,
                com.example.parallel_import_car.R.id.btn_available,
                com.example.parallel_import_car.R.id.btn_not_available,
                R.id.btn_copy_src,
                com.example.parallel_import_car.R.id.btn_cost)
    }

    override fun convert(holder: BaseCarViewHolderOld, item: PublishModel) {

        holder.bindSimpleCar(item.car)
        val tvReason = holder.getView<TextView>(R.id.tv_reason)
        val btnCopySrc = holder.getView<TextView>(R.id.btn_copy_src)
        val availableButton = holder.getView<TextView>(com.example.parallel_import_car.R.id.btn_available)
        val notAvailableButton = holder.getView<TextView>(com.example.parallel_import_car.R.id.btn_not_available)
        val editButton = holder.getView<TextView>(com.example.parallel_import_car.R.id.btn_edit)
        val costButton = holder.getView<TextView>(com.example.parallel_import_car.R.id.btn_cost)

        holder.setText(com.example.parallel_import_car.R.id.tv_status, item.title)

        // Both branches set visibility, because recycled rows would otherwise keep the previous
        // item's state.
        if (item.copyId.isEmpty()) {
            setViewGone(btnCopySrc)
        } else {
            setViewVisible(btnCopySrc)
        }

        if (item.reason.isEmpty()) {
            setViewGone(tvReason)
        } else {
            setViewVisible(tvReason)
            // Text is set only when visible; a hidden reason keeps whatever text it had.
            tvReason.text = item.reason
        }

        PublishHelper.renderButton(editButton, availableButton, notAvailableButton, costButton, item.status, item.specialStatus)

        // The cost text is set even when hidden; for example, cost "1200" shows 累计成本:1200元.
        holder.setGone(R.id.tv_cost, item.cost.isEmpty())
        holder.setText(R.id.tv_cost, "累计成本:${item.cost}元")

    }

}
