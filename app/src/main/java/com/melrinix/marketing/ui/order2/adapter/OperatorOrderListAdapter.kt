package com.melrinix.marketing.ui.order2.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.order2.Order2Manager
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.melrinix.marketing.widget.OrderButtonGroup2

/**
 * Operator-side order list, with one row per OrderBean2 and the action buttons rendered per order.
 */
class OperatorOrderListAdapter : BaseQuickAdapter<OrderBean2, BaseViewHolder>(
    R.layout.item_operator_order_list
) {
    override fun convert(holder: BaseViewHolder, item: OrderBean2) {
        holder.setText(R.id.tv_status, item.data_title)
        holder.setText(R.id.tv_no, "订单号:${item.data_out_trade_no}")
        holder.setText(R.id.tv_name, "${item.data_brand_name} ${item.data_series_name} ${item.data_model_name}")
        holder.setText(R.id.tv_color, "${item.data_external_color}/${item.data_interior_color}")
        holder.setText(R.id.tv_vin, item.data_vin_number)
        // Hides the VIN row when there is no VIN, so tv_vin is never shown blank.
        holder.setGone(R.id.layout_vin, item.data_vin_number.isNullOrEmpty())
        // The text is built even when the value is null, giving "null天", but layout_date is hidden
        // in that case.
        holder.setText(R.id.tv_date, "${item.data_estimated_time_of_arrival}天")
        holder.setGone(R.id.layout_date, item.data_estimated_time_of_arrival.isNullOrEmpty())
        // Copies every field the button logic may need, so Order2Manager can decide buttons
        // without holding the full OrderBean2.
        val args = OrderButtonExtra(
            viewUserType = item.data_view_user_type,
            tradeOrderStatus = item.data_trade_order_status,
            outTradeNo = item.data_out_trade_no,
            earnest = item.data_earnest,
            orderPaymentMethod = item.data_order_payment_method,
            payReceiptUrl = item.data_pay_receipt_url,
            buyerPayEarnest = item.data_buyer_pay_earnest,
            logisticsFees = item.data_logistics_fees,
            buyContactPhone = item.data_buy_contact_phone,
            salesContactPhone = item.data_sales_contact_phone,
            operatorContactPhone = item.data_operator_contact_phone,
            customerServicePhone = item.data_customer_service_phone,
            salesContractImageUrl = item.data_sales_contract_image_url,
            carInvoiceImageUrl = item.data_car_invoice_image_url,
            formalitiesExpressCompany = item.data_formalities_express_company,
            formalitiesExpressNo = item.data_formalities_express_no,
            unfrozenPrice = item.data_unfrozen_price,
            unfrozenBalancePrice = item.data_unfrozen_balance_price,
            isUpdate = item.data_is_update,
            isComments = item.data_is_comments,
            isShowReward = item.data_is_show_reward,
            isShowAddedValue = item.data_is_show_added_value,
            carType = item.data_car_type,
            carAmount = item.data_car_amount,
            businessLicenseUrl = item.data_business_license_url,
            isPriceHide = item.data_is_price_hide,
            pickUpCarLastTime = item.data_pick_up_car_last_time
        )
        // Rows are recycled, so renderOrderButton must reset the group on every bind instead of
        // only adding buttons.
        val buttonGroup = holder.getView<OrderButtonGroup2>(R.id.group_btn)
        Order2Manager.renderOrderButton(context, buttonGroup, args)
    }
}
