/*
 * Binds each ClientModel into an item_client_list row. The shared car views are filled from its
 * car, the copy-source button shows only when copyId is set, and ClientHelper sets the two
 * availability buttons from showPortCar. The init block registers four buttons so that taps on
 * them reach the adapter's child-click listener.
 */
package com.melrinix.marketing.ui.client

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.source.adapter.BaseCarViewHolderOld
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible

class ClientAdapter : BaseQuickAdapter<ClientModel, BaseCarViewHolderOld>(R.layout.item_client_list) {

    override fun convert(
        holder: BaseCarViewHolderOld,
        item: ClientModel
    ) {
        holder.bindSimpleCar(item.car)
        val btnCopySrc = holder.getView<TextView>(R.id.btn_copy_src)
        val btnAvailable = holder.getView<TextView>(com.example.parallel_import_car.R.id.btn_available)
        val btnNotAvailable = holder.getView<TextView>(com.example.parallel_import_car.R.id.btn_not_available)

        // Rows are recycled, so the else branch must make the button visible again after an
        // earlier row hid it.
        if (item.copyId.isEmpty()) {
            btnCopySrc.setViewGone()
        } else {
            btnCopySrc.setViewVisible()
        }
        ClientHelper.renderButton(btnAvailable, btnNotAvailable, item.showPortCar)
    }

    init {
        addChildClickViewIds(
            com.example.parallel_import_car.R.id.btn_edit,
            com.example.parallel_import_car.R.id.btn_available,
            com.example.parallel_import_car.R.id.btn_not_available,
            R.id.btn_copy_src
        )
    }
}
