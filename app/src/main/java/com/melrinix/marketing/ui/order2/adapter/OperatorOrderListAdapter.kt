/*
 * Binds each OrderBean2 in an operator's order list to an item_operator_order_list row, showing
 * its status title, trade number, vehicle name, colors, VIN and arrival days. For every row it
 * copies the order's fields into a new OrderButtonExtra. It then hands that, with the row's
 * OrderButtonGroup2, to Order2Manager.renderOrderButton, which fills in the action buttons. The
 * adapter keeps no state of its own, so everything a row shows comes from the item bound to it.
 */
package com.melrinix.marketing.ui.order2.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.order2.Order2Manager
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.melrinix.marketing.widget.OrderButtonGroup2

class OperatorOrderListAdapter : BaseQuickAdapter<OrderBean2, BaseViewHolder>(
    R.layout.item_operator_order_list
) {
    override fun convert(holder: BaseViewHolder, item: OrderBean2) {
        holder.setText(R.id.tv_status, item.data_title)
        holder.setText(R.id.tv_no, "订单号:${item.data_out_trade_no}")
        holder.setText(R.id.tv_name, "${item.data_brand_name} ${item.data_series_name} ${item.data_model_name}")
        holder.setText(R.id.tv_color, "${item.data_external_color}/${item.data_interior_color}")
        holder.setText(R.id.tv_vin, item.data_vin_number)
        // Visibility is set on every bind, both ways. A recycled row whose earlier order had no
        // VIN shows the row again when the current order has one.
        holder.setGone(R.id.layout_vin, item.data_vin_number.isNullOrEmpty())
        // Appends 天 to the arrival value, so "3" shows as "3天". The text is always set, and the
        // next step hides the whole date row when the value is null or empty.
        holder.setText(R.id.tv_date, "${item.data_estimated_time_of_arrival}天")
        holder.setGone(R.id.layout_date, item.data_estimated_time_of_arrival.isNullOrEmpty())
        // Each button field is copied one to one from the item under the same name, and a fresh
        // OrderButtonExtra is made on every bind.
        val args = OrderButtonExtra(
            data_view_user_type = item.data_view_user_type,
            data_trade_order_status = item.data_trade_order_status,
            data_out_trade_no = item.data_out_trade_no,
            data_earnest = item.data_earnest,
            data_order_payment_method = item.data_order_payment_method,
            data_pay_receipt_url = item.data_pay_receipt_url,
            data_buyer_pay_earnest = item.data_buyer_pay_earnest,
            data_logistics_fees = item.data_logistics_fees,
            data_buy_contact_phone = item.data_buy_contact_phone,
            data_sales_contact_phone = item.data_sales_contact_phone,
            data_operator_contact_phone = item.data_operator_contact_phone,
            data_customer_service_phone = item.data_customer_service_phone,
            data_sales_contract_image_url = item.data_sales_contract_image_url,
            data_car_invoice_image_url = item.data_car_invoice_image_url,
            data_formalities_express_company = item.data_formalities_express_company,
            data_formalities_express_no = item.data_formalities_express_no,
            data_unfrozen_price = item.data_unfrozen_price,
            data_unfrozen_balance_price = item.data_unfrozen_balance_price,
            data_is_update = item.data_is_update,
            data_is_comments = item.data_is_comments,
            data_is_show_reward = item.data_is_show_reward,
            data_is_show_added_value = item.data_is_show_added_value,
            data_car_type = item.data_car_type,
            data_car_amount = item.data_car_amount,
            data_business_license_url = item.data_business_license_url,
            data_is_price_hide = item.data_is_price_hide,
            data_pick_up_car_last_time = item.data_pick_up_car_last_time
        )
        val buttonGroup = holder.getView<OrderButtonGroup2>(R.id.group_btn)
        // Runs on every bind with the holder's reused button group, so the buttons drawn follow
        // the current item's args.
        Order2Manager.renderOrderButton(context, buttonGroup, args)
    }
}
