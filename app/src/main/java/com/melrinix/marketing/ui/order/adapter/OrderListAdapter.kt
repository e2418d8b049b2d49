/*
 * Binds each OrderBean into an order row: status title, car name, cover image, source region,
 * exterior/interior colors and price, plus an OrderButtonGroup of actions. A direct button tap and
 * a choice from the overflow menu dialog both go to the optional orderHandler with the button
 * type, the order and the row position. With no handler, taps do nothing.
 */
package com.melrinix.marketing.ui.order.adapter

import android.content.DialogInterface
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.utils.showCarPrice
import com.melrinix.marketing.widget.OnOrderButtonClickListener
import com.melrinix.marketing.widget.OrderButton
import com.melrinix.marketing.widget.OrderButtonGroup
import com.melrinix.marketing.widget.OrderButtonType

class OrderListAdapter(private val orderHandler: OrderHandler? = null) :
    BaseQuickAdapter<OrderBean, BaseViewHolder>(R.layout.item_order_list) {

    override fun convert(holder: BaseViewHolder, item: OrderBean) {
        // This position is read once at bind time and captured by the callbacks below, so they
        // report the position the row had when it was bound.
        val position = holder.adapterPosition
        holder.setText(com.example.parallel_import_car.R.id.tv_status, item.data_title)
        holder.setText(com.car.txlive.R.id.tv_name, "${item.data_brand_name} ${item.data_series_name} ${item.data_model_name}")
        Glide.with(context).load(item.data_cover_image_url)
            .error(R.drawable.img_placeholder_square)
            .placeholder(R.drawable.img_placeholder_square)
            .into(holder.getView<ImageView>(com.example.parallel_import_car.R.id.iv_cover))
        holder.setText(com.car.txlive.R.id.tv_spec, item.data_source_region)
        holder.setText(com.car.txlive.R.id.tv_color, "${item.data_external_color}/${item.data_interior_color}")
        (holder.getView<TextView>(com.car.txlive.R.id.tv_price)).showCarPrice(
            item.data_price,
            item.data_price_prefix,
            item.data_price_postfix
        )
        val groupBtn: OrderButtonGroup = holder.getView(com.example.parallel_import_car.R.id.group_btn)
        // The listener is set again on every bind, so its callbacks capture this item and
        // position.
        groupBtn.setOrderClickListener(object : OnOrderButtonClickListener {

            // Menu entries are the button titles in list order, so the dialog's which index maps
            // straight back to list[which] to get the button type.
            override fun onMenuClick(list: List<OrderButton>) {
                val dialog =
                    AlertDialog.Builder(context, com.melrinix.marketing.R.style.BDAlertDialog).setItems(
                        list.map { it.title }.toTypedArray(),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                orderHandler?.handleOrder(list[which].btnType, item, position)
                            }
                        }
                    ).create()
                dialog.show()
            }

            override fun onButtonClick(type: OrderButtonType) {
                orderHandler?.handleOrder(type, item, position)
            }
        })
        // A null orderButtons list is passed on as an empty list.
        groupBtn.addContents(item.orderButtons ?: emptyList())
    }
}
