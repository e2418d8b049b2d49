/*
 * Fills an order-list row from an OrderBean2 with the title, car name, cover image, source region,
 * colours, price, an optional tip and a row of order buttons. The price and tip depend on the
 * viewer type and trade status together: only type "2" in one of two sign-up states uses the
 * group-buying price from GroupBuyingDateHelper, and every other combination uses showCarPrice.
 * The buttons are drawn by Order2Manager.renderOrderButton, which gets the context, the button
 * group view and an OrderButtonExtra built from this item's fields.
 */
package com.melrinix.marketing.ui.order2.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.gruop.GroupBuyingDateHelper
import com.melrinix.marketing.ui.order2.Order2Manager
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.melrinix.marketing.utils.showCarPrice
import com.melrinix.marketing.widget.OrderButtonGroup2

class OrderListAdapter2 : BaseQuickAdapter<OrderBean2, BaseViewHolder>(
        R.layout.item_order_list2
) {

    override fun convert(holder: BaseViewHolder, item: OrderBean2) {
        holder.setText(R.id.tv_status, item.data_title)
        // Brand, series and model are joined by single spaces, so A, B and C give "A B C".
        holder.setText(R.id.tv_name, "${item.data_brand_name} ${item.data_series_name} ${item.data_model_name}")
        // The same square placeholder shows while loading and on error, so a failed load still
        // fills the cover slot.
        Glide.with(context).load(item.data_cover_image_url)
                .error(R.drawable.img_placeholder_square)
                .placeholder(R.drawable.img_placeholder_square)
                .into(holder.getView<ImageView>(R.id.iv_cover))
        holder.setText(R.id.tv_spec, item.data_source_region)
        // Exterior and interior colour are separated by a slash, so red and black give
        // "red/black".
        holder.setText(R.id.tv_color, "${item.data_external_color}/${item.data_interior_color}")
        val mTvPrice = holder.getView<TextView>(R.id.tv_price)
        val mTvTip = holder.getView<TextView>(R.id.tv_tip)
        // Only a viewer of type "2" whose order is waiting for sign-up confirmation gets the
        // 24-hour auto-cancel tip.
        if (item.data_view_user_type == "2" && item.data_trade_order_status == "WAIT_BUYER_CONFIRM_SIGN_UP") {
            mTvTip.text = "24小时未确认将自动取消"
            // The hide flag is true only when data_is_price_hide is exactly "1", and any other
            // value shows the price.
            mTvPrice.text = GroupBuyingDateHelper.getGroupBuyingPrice(item.data_price, "1" == item.data_is_price_hide, item.data_price_prefix, item.data_price_postfix)
        } else if (item.data_view_user_type == "2" && item.data_trade_order_status == "SIGN_UP") {
            // This uses the same group-buying price but no tip, and the tip is cleared so a
            // recycled row does not keep it.
            mTvTip.text = null
            mTvPrice.text = GroupBuyingDateHelper.getGroupBuyingPrice(item.data_price, "1" == item.data_is_price_hide, item.data_price_prefix, item.data_price_postfix)
        } else {
            mTvTip.text = null
            // All other cases, including type "2" in any other status, use the standard car price
            // format.
            mTvPrice.showCarPrice(item.data_price, item.data_price_prefix, item.data_price_postfix)
        }
        val mGroupBtn = holder.getView<OrderButtonGroup2>(R.id.group_btn)
        // The adapter only supplies the target view and the data, and the choice and behaviour of
        // the buttons stay in Order2Manager.
        Order2Manager.renderOrderButton(context, mGroupBtn,
                with(item) {
                    // The arguments are passed by position, so their order must match the
                    // OrderButtonExtra constructor's parameter order exactly.
                    OrderButtonExtra(
                            data_view_user_type,
                            data_trade_order_status,
                            data_out_trade_no,
                            data_earnest,
                            data_order_payment_method,
                            data_pay_receipt_url,
                            data_buyer_pay_earnest,
                            data_logistics_fees,
                            data_buy_contact_phone,
                            data_sales_contact_phone,
                            data_operator_contact_phone,
                            data_customer_service_phone,
                            data_sales_contract_image_url,
                            data_car_invoice_image_url,
                            data_formalities_express_company,
                            data_formalities_express_no,
                            data_unfrozen_price,
                            data_unfrozen_balance_price,
                            data_is_update,
                            data_is_comments,
                            data_is_show_reward,
                            data_is_show_added_value,
                            data_car_type,
                            data_car_amount,
                            data_business_license_url,
                            data_is_price_hide,
                            data_pick_up_car_last_time
                    )

                }
        )
    }
}
