/*
 * Shows one order's details, rendering each section from a single OrderDetailBean into text views
 * and one RecyclerView adapter per list. The order code arrives in the launching intent under
 * "code", and initView registers on the global bus and binds the view model and the lists.
 * initData asks the view model for the order, and each emission of observeOrderDetail runs
 * renderOrderInfo, which refills every section and hides sections whose source fields are empty.
 * The order is reloaded when onNewIntent brings a different code or when an EventOrderInfo arrives
 * on the bus.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.ui.create.CarCreateType
import com.melrinix.marketing.ui.gruop.GroupBuyingDateHelper
import com.melrinix.marketing.ui.order2.adapter.OrderInfoAdapter
import com.melrinix.marketing.ui.order2.adapter.OrderInfoItem
import com.melrinix.marketing.ui.order2.adapter.OrderPhotoAdapter
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.melrinix.marketing.ui.service.ServiceShowImageActivity
import com.melrinix.marketing.utils.GridSpaceDecoration
import com.melrinix.marketing.widget.OrderButtonGroup2
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.color
import com.mx.draberex.ext.px
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxui.image.ImagePagerActivity
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_order_detail2.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class OrderDetailActivity : BaseActivity() {

    /**
     * Order code read from the "code" extra, which start() writes; it stays null only when the
     * launching intent lacked it, and onNewIntent can replace it.
     */
    private var mOrderCode: String? = null
    /**
     * Becomes true only when renderOrderUserInfo sees viewer type "1"; nothing in this class sets
     * it back to false.
     */
    private var isSaleOrder = false

    /**
     * Assigned in initView only after a code is found, so it is not initialized when the code is
     * missing.
     */
    private lateinit var mViewModel: OrderDetailViewModel

    /**
     * Each list adapter is attached to its RecyclerView once in initView and then refilled through
     * setList on every render, so a reload replaces rows rather than appending them.
     */
    private val orderUserInfoAdapter: OrderInfoAdapter = OrderInfoAdapter()
    private val orderCarInfoAdapter: OrderInfoAdapter = OrderInfoAdapter()
    private val orderCustomerAdapter: OrderInfoAdapter = OrderInfoAdapter()
    private val orderExtraInfoAdapter: OrderInfoAdapter = OrderInfoAdapter()
    private val orderLogisticsAdapter: OrderInfoAdapter = OrderInfoAdapter()
    private val orderBusinessAdapter: OrderInfoAdapter = OrderInfoAdapter()

    /**
     * Photo adapters take image URL strings, usually produced by splitting a comma-separated
     * field.
     */
    private val orderCardAdapter: OrderPhotoAdapter = OrderPhotoAdapter()
    private val orderReceiptAdapter: OrderPhotoAdapter = OrderPhotoAdapter()
    private val orderFinalReceiptAdapter: OrderPhotoAdapter = OrderPhotoAdapter()
    private val orderContractAdapter: OrderPhotoAdapter = OrderPhotoAdapter()

    override fun getLayoutId(): Int = R.layout.activity_order_detail2

    override fun keyboardEnable(): Boolean = true

    /**
     * The multi-state view (loading, error, content) replaces the layout_content view of this
     * screen.
     */
    override fun getMultiStateReplaceView(): View = findViewById(com.example.parallel_import_car.R.id.layout_content)

    override fun getToolbarTitle(): String = ""

    override fun initView() {
        // Registration happens before the missing-code check, so onDestroy's unregister always has
        // a matching register.
        MxGlobal.bus.register(this)
        initToolbar {
            right1 {
                (this as TextView).run {
                    // Adds a right toolbar action that opens a bundled asset image explaining the
                    // trade process.
                    text = "交易流程说明"
                    setTextColor(color(R.color.white))
                    setViewVisible()
                    setOnClickListener {
                        ServiceShowImageActivity.showAssetImage(this@OrderDetailActivity, "交易流程说明", "img/img_jzb_deal_explain.png")
                    }
                }
            }
        }
        mOrderCode = intent.getStringExtra("code")
        // Without a code the screen shows the error state and stops before the view model and the
        // lists are set up.
        if (mOrderCode == null) {
            showError(null)
            return
        }
        val viewModel = ViewModelProvider(this).get(OrderDetailViewModel::class.java)
        renderMultiState(viewModel)
        renderDialogState(viewModel)
        mViewModel = viewModel

        // Emissions are delivered on the main thread and disposed with the activity's scope, so
        // renderOrderInfo never runs after the view is gone; each emission redraws the whole page.
        mViewModel.observeOrderDetail().toMain().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { renderOrderInfo(it) }

        rv_user_info.layoutManager = LinearLayoutManager(this)
        rv_user_info.adapter = orderUserInfoAdapter

        rv_car_info.layoutManager = LinearLayoutManager(this)
        rv_car_info.adapter = orderCarInfoAdapter

        rv_order_customer.layoutManager = LinearLayoutManager(this)
        rv_order_customer.adapter = orderCustomerAdapter

        rv_order_info.layoutManager = LinearLayoutManager(this)
        rv_order_info.adapter = orderExtraInfoAdapter

        rv_receipt_logistics.layoutManager = LinearLayoutManager(this)
        rv_receipt_logistics.adapter = orderLogisticsAdapter

        rv_business.layoutManager = LinearLayoutManager(this)
        rv_business.adapter = orderBusinessAdapter

        // The four photo sections use a two-column grid with a 14f.px() spacing decoration.
        rv_order_card.layoutManager = GridLayoutManager(this, 2)
        rv_order_card.addItemDecoration(GridSpaceDecoration(2, 14f.px()))
        rv_order_card.adapter = orderCardAdapter

        rv_receipt.layoutManager = GridLayoutManager(this, 2)
        rv_receipt.addItemDecoration(GridSpaceDecoration(2, 14f.px()))
        rv_receipt.adapter = orderReceiptAdapter

        rv_final_receipt.layoutManager = GridLayoutManager(this, 2)
        rv_final_receipt.addItemDecoration(GridSpaceDecoration(2, 14f.px()))
        rv_final_receipt.adapter = orderFinalReceiptAdapter

        rv_contract.layoutManager = GridLayoutManager(this, 2)
        rv_contract.addItemDecoration(GridSpaceDecoration(2, 14f.px()))
        rv_contract.adapter = orderContractAdapter
    }

    override fun initData() {
        // The non-null assertion relies on initView having returned early when the code was
        // missing. onNewIntent ignores an intent without "code", so it never sets mOrderCode to
        // null.
        mViewModel.getOrderDetail(mOrderCode!!)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val newOrderCode = intent?.getStringExtra("code")
        // The order is reloaded only when the incoming code differs, so relaunching with the same
        // code keeps the current data. A different non-null code replaces mOrderCode before the
        // reload; an intent without a code is ignored.
        if (newOrderCode != null && newOrderCode != mOrderCode) {
            mOrderCode = newOrderCode
            initData()
        }
    }

    /**
     * Every section is redrawn from the same bean, so a reload with a different order fully
     * replaces the previous content.
     */
    private fun renderOrderInfo(orderBean: OrderDetailBean) {
        renderOrderStatus(orderBean)
        renderOrderUserInfo(orderBean)
        renderOrderCarInfo(orderBean)
        renderBusinessInfo(orderBean)
        renderCustomerInfo(orderBean)
        renderFinalReceiptImage(orderBean)
        renderFormalitiesInfo(orderBean)
        renderOrderExtraInfo(orderBean)
        renderButton(orderBean)
        renderValueAdded(orderBean)
    }

    /**
     * The value-added section is shown only when its type text is non-empty, and that text is
     * shown as is.
     */
    private fun renderValueAdded(orderBean: OrderDetailBean) {
        if (orderBean.data_added_value_type.isEmpty()) {
            layout_value_added.setViewGone()
        } else {
            layout_value_added.setViewVisible()
            tv_value_added_value.text = orderBean.data_added_value_type
        }
    }

    private fun renderButton(orderBean: OrderDetailBean) {
        // The cast assumes the group_btn view in the layout is an OrderButtonGroup2; any other
        // type throws ClassCastException.
        val btnGroup = group_btn as OrderButtonGroup2
        // OrderButtonExtra is built from positional arguments, so their order must match its
        // constructor exactly; Order2Manager decides which buttons appear from these values.
        Order2Manager.renderOrderButton(this, btnGroup,
                OrderButtonExtra(
                        orderBean.data_view_user_type, orderBean.data_trade_order_status, orderBean.data_out_trade_no, orderBean.data_earnest, orderBean.data_order_payment_method,
                        orderBean.data_pay_receipt_url, orderBean.data_buyer_pay_earnest, orderBean.data_logistics_fees, orderBean.data_buy_contact_phone,
                        orderBean.data_sales_contact_phone,
                        orderBean.data_operator_contact_phone,
                        orderBean.data_customer_service_phone,
                        orderBean.data_sales_contract_image_url,
                        orderBean.data_car_invoice_image_url,
                        orderBean.data_formalities_express_company,
                        orderBean.data_formalities_express_no,
                        orderBean.data_unfrozen_price,
                        orderBean.data_unfrozen_balance_price,
                        orderBean.data_is_update,
                        orderBean.data_is_comments,
                        orderBean.data_is_show_reward,
                        orderBean.data_is_show_added_value,
                        orderBean.data_car_type,
                        orderBean.data_car_amount,
                        orderBean.data_business_license_url,
                        orderBean.data_is_price_hide,
                        orderBean.data_pick_up_car_last_time

                ))
    }

    private fun renderOrderExtraInfo(orderBean: OrderDetailBean) {
        // Rows keep this fixed order, but empty fields are skipped, so the visible row count
        // varies from order to order.
        val data = mutableListOf<OrderInfoItem>()
        data.addItemInfo("订单编号", orderBean.data_out_trade_no)
        data.addItemInfo("创建时间", orderBean.data_created_time)
        data.addItemInfo("最晚提车时间", orderBean.data_pick_up_car_last_time)
        data.addItemInfo("定金支付时间", orderBean.data_buyer_pay_earnest_time)
        data.addItemInfo("确认提车时间", orderBean.data_pick_up_car_time)
        // The service fee gets a unit suffix and the primary color; for example "200" shows as
        // "200元".
        data.addItemSuffixInfo("服务费金额", orderBean.data_earnest, "元", R.color.colorPrimary)
        data.addItemInfo("服务费支付时间", orderBean.data_payment_time)
        data.addItemInfo("定金解冻时间", orderBean.data_sales_ask_unfrozen_time)
        data.addItemInfo("申请退定金时间", orderBean.data_buyer_ask_refund_time)
        data.addItemInfo("同意退定金时间", orderBean.data_buyer_refund_success_time)
        orderExtraInfoAdapter.setList(data)
    }

    private fun renderFormalitiesInfo(orderBean: OrderDetailBean) {
        // Images come from a comma-separated URL field; "a.jpg,b.jpg" becomes two grid items.
        if (orderBean.data_formalities_image_url.isEmpty()) {
            layout_receipt.setViewGone()
        } else {
            layout_receipt.setViewVisible()
            orderReceiptAdapter.setList(orderBean.data_formalities_image_url.split(","))
        }
        // Courier details are shown only to viewer type "2" and only once a courier company is
        // present.
        if (orderBean.data_view_user_type == "2" && orderBean.data_formalities_express_company.isNotEmpty()) {
            layout_logistics_receipt.setViewVisible()
            val data = mutableListOf<OrderInfoItem>()
            data.addItemInfo("快递公司", orderBean.data_formalities_express_company)
            data.addItemInfo("快递单号", orderBean.data_formalities_express_no)
            orderLogisticsAdapter.setList(data)
        } else {
            layout_logistics_receipt.setViewGone()
        }
    }

    private fun renderCustomerInfo(orderBean: OrderDetailBean) {
        // The whole pick-up person section depends on the name alone; phone and ID rows are still
        // skipped if empty.
        if (orderBean.data_pick_up_car_user_name.isEmpty()) {
            layout_customer.setViewGone()
        } else {
            layout_customer.setViewVisible()
            val data = mutableListOf<OrderInfoItem>()
            data.addItemInfo("提车人姓名", orderBean.data_pick_up_car_user_name)
            data.addItemInfo("提车人手机号码", orderBean.data_pick_up_car_user_phone)
            data.addItemInfo("提车人身份证号", orderBean.data_id_card)
            orderCustomerAdapter.setList(data)
            // The ID card grid always receives both the front and the back entries, even if either
            // is empty.
            orderCardAdapter.setList(listOf(orderBean.data_id_card_front, orderBean.data_id_card_back))
        }
    }

    private fun renderBusinessInfo(orderBean: OrderDetailBean) {
        // The business section applies only to orders whose payment method equals
        // CarCreateType.JZB_SOURCE's id; otherwise it is hidden and its adapters keep whatever
        // they held.
        if (orderBean.data_order_payment_method == CarCreateType.JZB_SOURCE.id) {
            layout_business.setViewVisible()
            val data = mutableListOf<OrderInfoItem>()
            data.addItemSuffixInfo("成交价", orderBean.data_final_price, "万", R.color.colorPrimary)
            data.addItemSuffixInfo("定金金额", orderBean.data_total_earnest, "元", R.color.colorPrimary)
            data.addItemInfo("备注", orderBean.data_order_remark)
            // Province and city are joined with no separator; when both are empty the result is ""
            // and the row is dropped.
            data.addItemInfo("提车省市", "${orderBean.data_pick_location_province}${orderBean.data_pick_location_city}")
            data.addItemInfo("详细地址", orderBean.data_pick_location_address)
            orderBusinessAdapter.setList(data)
            // The contract title and grid are toggled together so a title never shows without
            // images.
            if (orderBean.data_sales_contract_image_url.isEmpty()) {
                title_contract.setViewGone()
                rv_contract.setViewGone()
            } else {
                title_contract.setViewVisible()
                rv_contract.setViewVisible()
                orderContractAdapter.setList(orderBean.data_sales_contract_image_url.split(","))
            }
        } else {
            layout_business.setViewGone()
        }
    }

    private fun renderOrderCarInfo(orderBean: OrderDetailBean) {
        // Brand, series and model are separated by full-width spaces.
        tv_name.text = String.format("%s　%s　%s", orderBean.data_brand_name, orderBean.data_series_name, orderBean.data_model_name)
        // A price-hide flag of "1" lets GroupBuyingDateHelper build a hidden-price text from the
        // prefix and postfix instead of the plain price.
        tv_price.text = GroupBuyingDateHelper.getGroupBuyingPrice(
                orderBean.data_price, "1" == orderBean.data_is_price_hide,
                orderBean.data_price_prefix, orderBean.data_price_postfix
        )
        tv_spec.text = orderBean.data_source_region
        // Exterior and interior colors are shown as "exterior/interior".
        tv_color.text = "${orderBean.data_external_color}/${orderBean.data_interior_color}"
        tv_configuration.text = orderBean.data_model_param_item
        // The same square placeholder is used while loading and when loading fails.
        Glide.with(this)
                .load(orderBean.data_cover_image_url)
                .error(R.drawable.img_placeholder_square)
                .placeholder(R.drawable.img_placeholder_square)
                .into(iv_cover)

        val data = mutableListOf<OrderInfoItem>()
        // The amount always yields a non-empty string, so this row is added even when the amount
        // itself is blank or null.
        data.addItemInfo("购买数量", "${orderBean.data_car_amount}辆")
        data.addItemInfo("VIN码", orderBean.data_vin_number)
        data.addItemInfo("支付方式", orderBean.data_order_payment_method_cn)
        data.addItemSuffixInfo("物流费用", orderBean.data_logistics_fees, "元", R.color.colorPrimary)
        data.addItemSuffixInfo("预计到达时间", orderBean.data_estimated_time_of_arrival, "天")
        data.addItemInfo("手续", orderBean.data_formalities_comment)
        // The rate gets a percent sign; for example "30" becomes "30%".
        data.addItemSuffixInfo("冻结手续金额比例", orderBean.data_frz_formalities_price_rate, "%")

        orderCarInfoAdapter.setList(data)
    }

    private fun renderOrderUserInfo(orderBean: OrderDetailBean) {
        val data = mutableListOf<OrderInfoItem>()
        // Viewer type "1" shows the buyer's details and licence image, type "2" the seller's
        // details; for any other type the title and licence visibility are left as they were and
        // the list is emptied.
        if (orderBean.data_view_user_type == "1") {
            isSaleOrder = true
            tv_order_type_title.text = "买家信息"
            data.addItemInfo("商家名称", orderBean.data_buy_dealer_name)
            data.addItemInfo("姓名", orderBean.data_buy_contact_name)
            data.addItemInfo("手机号码", orderBean.data_buy_contact_phone)

            val url = orderBean.data_business_license_url
            if (url.isNullOrEmpty()) {
                layout_buyer_business_license.setViewGone()
            } else {
                layout_buyer_business_license.setViewVisible()
                Glide.with(this).load(url).into(iv_business_license)
                iv_business_license.setOnClickListener {
                    // Tapping the licence opens the image pager with this single URL at index 0.
                    ImagePagerActivity.startActivity(this, arrayListOf(url), 0)
                }
            }

        } else if (orderBean.data_view_user_type == "2") {
            tv_order_type_title.text = "卖家信息"
            data.addItemInfo("商家名称", orderBean.data_sales_dealer_name)
            data.addItemInfo("姓名", orderBean.data_sales_contact_name)
            data.addItemInfo("手机号码", orderBean.data_sales_contact_phone)

            layout_buyer_business_license.setViewGone()
        }
        orderUserInfoAdapter.setList(data)
    }

    private fun renderFinalReceiptImage(orderBean: OrderDetailBean) {
        // Remittance images are shown only when the comma-separated URL field is non-empty.
        if (orderBean.data_remittance_image_url.isEmpty()) {
            layout_final_receipt.setViewGone()
        } else {
            layout_final_receipt.setViewVisible()
            orderFinalReceiptAdapter.setList(orderBean.data_remittance_image_url.split(","))
        }
    }

    private fun renderOrderStatus(orderBean: OrderDetailBean) {
        // The status text is the server-provided title, shown unchanged.
        tv_order_status.text = orderBean.data_title
    }

    override fun onDestroy() {
        super.onDestroy()
        MxGlobal.bus.unregister(this)
    }

    /**
     * Any EventOrderInfo reloads the current order on the main thread, whatever order the event
     * concerns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSourceRefresh(event: EventOrderInfo) {
        initData()
    }

    /**
     * Null or empty values add no row, so callers can pass optional fields directly; the color
     * resource is resolved to a color int when the row is built.
     */
    private fun MutableList<OrderInfoItem>.addItemInfo(title: String, value: String?, @ColorRes color: Int = R.color.black_33) {
        if (value.isNullOrEmpty()) return
        this.add(OrderInfoItem(title, value, color(color)))
    }

    /**
     * The suffix is appended only to a non-empty value, so an empty fee never shows as a bare
     * unit.
     */
    private fun MutableList<OrderInfoItem>.addItemSuffixInfo(title: String, value: String?, suffix: String, @ColorRes color: Int = R.color.black_33) {
        if (value.isNullOrEmpty()) return
        this.add(OrderInfoItem(title, value + suffix, color(color)))
    }

    companion object {
        /**
         * Launches the screen with the id under "code", the key initView and onNewIntent read.
         */
        fun start(context: Context, id: String) {
            context.startActivity<OrderDetailActivity>("code" to id)
        }
    }
}
