/*
 * Shows an operator's view of one order. The order code comes from the launching intent, and the
 * code then asks OrderDetailViewModel to load that order. Each detail the view model emits redraws
 * the whole page: status text, buyer and seller lists, car summary, pick-up person with ID images,
 * logistics, timestamps and action buttons. initView must run before initData, because it creates
 * mViewModel and subscribes to its results. An EventOrderInfo posted on the event bus reloads the
 * order while the activity is registered, from initView until onDestroy.
 */
package com.melrinix.marketing.ui.operator

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.ui.order2.Order2Manager
import com.melrinix.marketing.ui.order2.OrderDetailBean
import com.melrinix.marketing.ui.order2.OrderDetailViewModel
import com.melrinix.marketing.ui.order2.adapter.OrderInfoAdapter
import com.melrinix.marketing.ui.order2.adapter.OrderInfoItem
import com.melrinix.marketing.ui.order2.adapter.OrderPhotoAdapter
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.melrinix.marketing.ui.service.ServiceShowImageActivity
import com.melrinix.marketing.utils.GridSpaceDecoration
import com.melrinix.marketing.utils.showCarPrice
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.color
import com.mx.draberex.ext.px
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.AutoDispose

import kotlinx.android.synthetic.main.activity_order_detail_operator.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class OperatorOrderDetailActivity : BaseActivity() {

    /**
     * Read from the "code" extra in initView; when it is null the activity shows an error and
     * never loads.
     */
    private var mOrderCode: String? = null
    /**
     * Assigned only after the order code check passes, so on the early-return path it stays
     * uninitialized.
     */
    private lateinit var mViewModel: OrderDetailViewModel
    /**
     * Each adapter feeds exactly one RecyclerView wired in initView, and every render replaces
     * that adapter's whole list with setList.
     */
    private val orderLogisticsAdapter = OrderInfoAdapter()//物流信息
    private val orderUserInfoAdapter = OrderInfoAdapter()//买方用户信息
    private val orderUserInfo2Adapter = OrderInfoAdapter()//卖方用户信息
    private val orderCustomerAdapter = OrderInfoAdapter()//提车人信息
    private val orderExtraInfoAdapter = OrderInfoAdapter()//额外信息
    private val orderCardAdapter = OrderPhotoAdapter()//身份证信息


    companion object {
        // Puts the id under the "code" key, the same key initView reads back with getStringExtra.
        fun start(context: Context, id: String) {
            context.startActivity<OperatorOrderDetailActivity>("code" to id)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail_operator
    }
    override fun keyboardEnable(): Boolean = true

    override fun getToolbarTitle(): String {
        return ""
    }

    override fun initView() {
        // Registration happens before the order code check, so it also holds on the error path;
        // onDestroy unregisters in every case.
        MxGlobal.bus.register(this)
        initToolbar {
            right1 {
                (this as TextView).text = "交易流程说明"
                setTextColor(color(R.color.white))
                setViewVisible()
                setOnClickListener {
                    ServiceShowImageActivity.showAssetImage(this@OperatorOrderDetailActivity,
                        "交易流程说明",
                        "img/img_jzb_deal_explain.png"
                    )
                }
            }
        }

        mOrderCode = intent.getStringExtra("code")
        // Returning here skips the view model, the subscription and all RecyclerView setup,
        // leaving only the error state.
        if(mOrderCode==null){
            showError(null)
            return
        }

        // The same view model instance is handed to the base class's multi-state and dialog
        // renderers before the detail stream is observed.
        mViewModel = ViewModelProvider(this).get(OrderDetailViewModel::class.java)
            .also { renderMultiState(it) }
            .also { renderDialogState(it) }

        // Results arrive on the main thread and the subscription is disposed through
        // scopeProvider, so a late emission cannot touch views after the lifecycle scope ends.
        mViewModel.observeOrderDetail()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                renderOrderInfo(it)
            }

        rv_logistics.layoutManager = LinearLayoutManager(this)
        rv_logistics.adapter = orderLogisticsAdapter
        rv_user_info.layoutManager = LinearLayoutManager(this)
        rv_user_info.adapter = orderUserInfoAdapter
        rv_user_info2.layoutManager = LinearLayoutManager(this)
        rv_user_info2.adapter = orderUserInfo2Adapter
        rv_order_customer.layoutManager = LinearLayoutManager(this)
        rv_order_customer.adapter = orderCustomerAdapter
        rv_order_info.layoutManager = LinearLayoutManager(this)
        rv_order_info.adapter = orderExtraInfoAdapter
        // The ID card images sit in a 2-column grid with spacing px(14f), so front and back appear
        // side by side.
        rv_order_card.layoutManager = GridLayoutManager(this, 2)
        rv_order_card.addItemDecoration(
            GridSpaceDecoration(
                2, px(14f)
        ))
        rv_order_card.adapter = orderCardAdapter
    }

    override fun initData() {
        // Called by the base class and again by onSourceRefresh; the !! depends on initView having
        // stored a non-null code.
        mViewModel.getOrderDetail(mOrderCode!!)
    }

    /**
     * 渲染订单信息
     */
    private fun renderOrderInfo(bean: OrderDetailBean) {
        // Every section takes the same bean independently, so a later emission fully overwrites
        // what an earlier one drew.
        renderOrderStatus(bean)
        renderOrderUserInfo(bean)
        renderOrderCarInfo(bean)
        renderCustomerInfo(bean)
        renderFormalitiesInfo(bean)
        renderOrderExtraInfo(bean) //额外显示
        renderButton(bean)
    }

    private fun renderButton(bean: OrderDetailBean) {

        // OrderButtonExtra takes these values positionally, so their order must match its
        // constructor's parameter order; Order2Manager draws the buttons into group_btn from them.
        Order2Manager.renderOrderButton(
            this,
            group_btn,
            OrderButtonExtra(
                bean.data_view_user_type,//用户类型
                bean.data_trade_order_status,//订单状态
                bean.data_out_trade_no,//订单编号
                bean.data_earnest,//定金金额
                bean.data_order_payment_method,//付款方式
                bean.data_pay_receipt_url,//付款水单
                bean.data_buyer_pay_earnest,//是否支付定金
                bean.data_logistics_fees,//是否支付物流费
                bean.data_buy_contact_phone,//买家号码
                bean.data_sales_contact_phone,//卖家手机号码  data_sales_contact_phone
                bean.data_operator_contact_phone,//运营手机号码  data_operator_contact_phone
                bean.data_customer_service_phone,//客服电话	 data_customer_service_phone
                bean.data_sales_contract_image_url,//销售合同图片
                bean.data_car_invoice_image_url,//发票图片
                bean.data_formalities_express_company,//快递公司名称
                bean.data_formalities_express_no,//快递单号
                bean.data_unfrozen_price,//销售申请解冻定金
                bean.data_unfrozen_balance_price,//销售申请解冻余款
                bean.data_is_update,//是否可修改
                bean.data_is_comments,//可评价
                bean.data_is_show_reward,//是否显示回扣
                bean.data_is_show_added_value,//是否显示增值服务
                bean.data_car_type,//车源类型
                bean.data_car_amount,//车源金额
                bean.data_business_license_url,//营业许可证
                bean.data_is_price_hide,//价格隐藏
                bean.data_pick_up_car_last_time//提车截止时间
            )
        )
    }


    private fun renderOrderExtraInfo(bean: OrderDetailBean) {
        // Adding order is display order, and addItemInfo drops empty values, so an order that has
        // only been created shows just the code and creation time.
        val list = mutableListOf<OrderInfoItem>()
        list.addItemInfo("订单编号", bean.data_out_trade_no)         // data_out_trade_no
        list.addItemInfo("创建时间", bean.data_created_time)       // data_created_time
        list.addItemInfo("服务费支付时间", bean.data_payment_time)     // data_payment_time
        list.addItemInfo("首笔车款支付时间", bean.data_buyer_pay_earnest_time) //data_buyer_pay_earnest_time
        list.addItemInfo("尾款支付时间", bean.data_buyer_pay_balance_time)   // data_buyer_pay_balance_time
        list.addItemInfo("首笔车款解冻时间", bean.data_sales_ask_unfrozen_time)   // data_sales_ask_unfrozen_time
        list.addItemInfo("余款解冻时间", bean.data_sales_ask_unfrozen_balance_time)    // data_sales_ask_unfrozen_balance_time
        list.addItemInfo("订单完成时间", bean.data_finish_time)   // data_finish_time
        list.addItemInfo("申请退款时间", bean.data_buyer_ask_refund_time)   // data_buyer_ask_refund_time
        list.addItemInfo("退款成功时间", bean.data_buyer_refund_success_time)    // data_buyer_refund_success_time
        list.addItemInfo("手续", bean.data_formalities_comment)    // data_formalities_comment
        orderExtraInfoAdapter.setList(list)
    }

    private fun renderFormalitiesInfo(bean: OrderDetailBean) {
        //data_formalities_express_company
        //data_formalities_express_no
        if(bean.data_formalities_express_company.isEmpty()){
            layout_logistics.setViewGone()
        }else{
            layout_logistics.setViewVisible()
            val list = mutableListOf<OrderInfoItem>()
            list.addItemInfo("快递公司",bean.data_formalities_express_company)
            list.addItemInfo("快递单号",bean.data_formalities_express_no)
            orderLogisticsAdapter.setList(list)
        }

    }

    private fun renderCustomerInfo(bean: OrderDetailBean){
        // The pick-up name alone gates this section; phone and ID number rows may still be dropped
        // individually when empty.
        if(bean.data_pick_up_car_user_name.isEmpty()){
            layout_customer.setViewGone()
        }else{
            layout_customer.setViewVisible()
            val list = mutableListOf<OrderInfoItem>()
            list.addItemInfo("提车人姓名",bean.data_pick_up_car_user_name)//data_pick_up_car_user_name
            list.addItemInfo("提车人手机号码",bean.data_pick_up_car_user_phone)//data_pick_up_car_user_phone
            list.addItemInfo("提车人身份证号",bean.data_id_card)//data_id_card
            orderCustomerAdapter.setList(list)
            // Both image strings are passed as-is without the empty check that text rows get, so
            // the grid always gets two items.
            orderCardAdapter.setList(listOf(bean.data_id_card_front,bean.data_id_card_back))
        }
    }

    private fun renderOrderCarInfo(bean: OrderDetailBean) {
        tv_name.text = "%s　%s　%s".format(
            bean.data_brand_name,
            bean.data_series_name,
            bean.data_model_name
        )
        val dataPrice = bean.data_price
        tv_price.showCarPrice(
            dataPrice,
            bean.data_price_prefix,
            bean.data_price_postfix
        )

        tv_spec.text = bean.data_source_region
        // Joins exterior and interior color with a slash, for example "white" and "black" give
        // "white/black".
        tv_color.text = bean.data_external_color  + "/" + bean.data_interior_color

        // The request is tied to this activity, and the same square placeholder shows while
        // loading and when loading fails.
        Glide.with(this)
            .load(bean.data_cover_image_url)
            .error(R.drawable.img_placeholder_square)
            .placeholder(R.drawable.img_placeholder_square)
            .into(iv_cover)
    }

    /**
     * 渲染订单买卖双方用户信息
     */
    private fun renderOrderUserInfo(bean: OrderDetailBean) {
        val list = mutableListOf<OrderInfoItem>()
        list.addItemInfo(
            "商家名称",
            bean.data_buy_dealer_name
        )
        list.addItemInfo(
            "姓名",
            bean.data_buy_contact_name
        )
        list.addItemInfo(
            "手机号码",
            bean.data_buy_contact_phone
        )
        // The joined string always contains a space, so it is never empty and this row shows even
        // when province and city are both empty.
        list.addItemInfo(
            "提车地点",
            "${bean.data_pick_location_province} ${bean.data_pick_location_city}"
        )

        orderUserInfoAdapter.setList(list)

        // The seller list mirrors the buyer list minus the pick-up location, and it goes to the
        // second user-info RecyclerView.
        val list2 = mutableListOf<OrderInfoItem>()
        list2.addItemInfo(
            "商家名称",
            bean.data_sales_dealer_name
        )
        list2.addItemInfo(
            "姓名",
            bean.data_sales_contact_name
        )
        list2.addItemInfo(
            "手机号码",
            bean.data_sales_contact_phone
        )//data_sales_contact_phone
        orderUserInfo2Adapter.setList(list2)
    }

    /**
     * 渲染订单状态
     */
    private fun renderOrderStatus(bean: OrderDetailBean) {
        //订单状态
        tv_order_status.text = bean.data_title
    }

    /**
     * Supplies layout_content, found by id through a different R class, to the base class's
     * multi-state handling.
     */
    override fun getMultiStateReplaceView(): View {
        return findViewById(com.example.parallel_import_car.R.id.layout_content)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call at the start of initView.
        MxGlobal.bus.unregister(this)
    }

    /**
     * Delivered on the main thread; any EventOrderInfo triggers a full reload, whatever the event
     * carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSourceRefresh(event: EventOrderInfo) {
        initData()
    }

    /**
     * Adds a row only when value is non-null and non-empty; the color resource id is resolved to a
     * color int with color(), with black_33 as the default.
     */
    private fun MutableList<OrderInfoItem>.addItemInfo(
        title: String,
        value: String?,
        color: Int = R.color.black_33
    ) {
        if (!value.isNullOrEmpty()) {
            add(OrderInfoItem(title, value, color(color)))
        }
    }

    /**
     * Same null/empty rule as addItemInfo, with suffix appended after the value, so a suffix never
     * appears without a value; for example "5" with suffix "km" gives "5km".
     */
    private fun MutableList<OrderInfoItem>.addItemSuffixInfo(
        title: String,
        value: String?,
        suffix: String,
        color: Int = R.color.black_33
    ) {
        if (!value.isNullOrEmpty()) {
            add(OrderInfoItem(title, value + suffix, color(color)))
        }
    }

}
