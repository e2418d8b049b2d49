/*
 * Shows and submits the order confirmation for a car, either as a single-car purchase or as a
 * group-buying order. The companion starters put the buy type and an id into the intent.
 * onCreateViewBefore reads them, picks the repository and builds the view model, so it must run
 * before initView and initData use mViewModel. initData asks for the car info. showCarInfo fills
 * the screen, picks an ICreateOrderType helper and wires the submit button. Submission goes
 * through startCreateOrder, which validates the form and checkbox, and then into the view model.
 * The result comes back through onCreateResult.
 */
package com.melrinix.marketing.ui.buy

import android.content.Context
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.model.CreateOrderModel
import com.melrinix.marketing.net.getOrderServiceAgreementBuyer
import com.melrinix.marketing.ui.MainActivity
import com.melrinix.marketing.ui.buy.type.CreateOrderJzbCar
import com.melrinix.marketing.ui.buy.type.CreateOrderJzbGroupBuying
import com.melrinix.marketing.ui.buy.type.CreateOrderSimpleCar
import com.melrinix.marketing.ui.buy.type.CreateOrderSimpleGroupBuying
import com.melrinix.marketing.ui.buy.type.ICreateOrderType
import com.melrinix.marketing.ui.create.CarCreateType
import com.melrinix.marketing.ui.create.CreateItemLinearLayout
import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.melrinix.marketing.ui.order2.OrderDetailActivity
import com.melrinix.marketing.ui.service.ServiceShowImageActivity
import com.melrinix.marketing.ui.web.SimpleWebActivity
import com.melrinix.marketing.utils.showCarPrice
import com.melrinix.marketing.widget.showSuccessPage
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.clicksThrottleFirst
import com.mx.draberex.ext.color
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxui.roundview.RCImageView
import com.uber.autodispose.autoDisposable
import org.jetbrains.anko.startActivity

class CreateOrderActivity : BaseActivity() {

    companion object {
        /**
         * Starts in SIMPLE_CAR mode. The id goes under "buy_car_id", the key onCreateViewBefore
         * reads for this mode.
         */
        fun startSimple(context: Context, id: String) {
            context.startActivity<CreateOrderActivity>(
                "buy_type" to BuyType.SIMPLE_CAR,
                "buy_car_id" to id
            )
        }

        /**
         * Starts in GROUP_BUYING mode. The order id is stored under "buy_order_type", the key read
         * by the else branch of onCreateViewBefore.
         */
        fun startGroupBuying(context: Context, orderId: String) {
            context.startActivity<CreateOrderActivity>(
                "buy_type" to BuyType.GROUP_BUYING,
                "buy_order_type" to orderId
            )
        }
    }

    /**
     * Assigned in showCarInfo once car info arrives. While it is null, startCreateOrder returns
     * without doing anything.
     */
    private var createOrderParamHelper: ICreateOrderType? = null
    private lateinit var mViewModel: CreateOrderViewModel
    private lateinit var mBuyType: BuyType
    /**
     * The car id in SIMPLE_CAR mode, otherwise the group-buying order id. It is an empty string
     * when the extra is missing.
     */
    private lateinit var mMainId: String

    override fun onCreateViewBefore(savedInstanceState: Bundle?) {
        // The activity must be launched through the companion functions, because this non-null
        // cast throws if the extra is absent.
        mBuyType = intent.getSerializableExtra("buy_type") as BuyType
        if (mBuyType == BuyType.SIMPLE_CAR) {
            mMainId = intent.getStringExtra("buy_car_id")?:""
            val repository: ICreateOrderRepository = CreateOrderSimpleCarRepository()
            val factory = CreateOrderViewModelFactory(repository, mBuyType, mMainId)
            // ViewModelProvider returns the existing view model for this activity if one is
            // already held. The factory only builds a new one when none exists.
            mViewModel = ViewModelProvider(this, factory).get(CreateOrderViewModel::class.java)
        } else {
            mMainId = intent.getStringExtra("buy_order_type")?:""
            val repository: ICreateOrderRepository = CreateOrderGroupBuyingRepository()
            val factory = CreateOrderViewModelFactory(repository, mBuyType, mMainId)
            mViewModel = ViewModelProvider(this, factory).get(CreateOrderViewModel::class.java)
        }

        renderMultiState(mViewModel)
        renderDialogState(mViewModel)
    }

    override fun initView() {
        initToolbar {
            // The right toolbar button opens an asset image explaining the process. showCarInfo
            // hides it again for payment types other than JZB_SOURCE.
            right1 {
                (this as TextView).text = "交易流程说明"
                this.setTextColor(color(R.color.colorPrimary))
                this.setViewVisible()
                this.setOnClickListener {
                    ServiceShowImageActivity.showAssetImage(
                        this@CreateOrderActivity,
                        "交易流程说明",
                        "img/img_jzb_deal_explain.png"
                    )
                }
            }
        }

        // Both streams are delivered on the main thread and disposed through the activity's
        // scopeProvider.
        mViewModel.observeCarInfo().toMain()
            .autoDisposable(scopeProvider)
            .subscribe {
                showCarInfo(it)
            }

        mViewModel.observeOrderResult().toMain()
            .autoDisposable(scopeProvider)
            .subscribe {
                onCreateResult(it)
            }
    }

    override fun getMultiStateReplaceView(): View = findViewById<NestedScrollView>(R.id.layout_content)

    override fun initData() {
        mViewModel.getCarInfo()
    }

    private fun showCarInfo(data: Pair<CreateCarConstants, CarDetailShow>) {
        val constants = data.first
        val carInfo = data.second

        // Each showCarInfo call adds one more subscription that fills the dealer shop, contact
        // name and phone.
        AppHolder.observeUserInfo().toMain()
            .autoDisposable(scopeProvider)
            .subscribe {
                findViewById<TextView>(R.id.tv_mine_shop).text = it.data_dealer_name
                findViewById<TextView>(R.id.tv_mine_name).text = it.data_dealer_contact_name
                findViewById<TextView>(R.id.tv_mine_phone).text = it.data_dealer_contact_phone
            }

        val ivCover = findViewById<RCImageView>(R.id.iv_cover)
        val tvName = findViewById<TextView>(R.id.tv_name)
        val tvSpec = findViewById<TextView>(R.id.tv_spec)
        val lineDivider = findViewById<View>(R.id.line_divider)
        val tvColor = findViewById<TextView>(R.id.tv_color)
        val tvPrice = findViewById<TextView>(R.id.tv_price)

        // Falls back to the first gallery image only when the cover URL is empty. For example, an
        // empty cover with a list of ["a", "b"] loads "a".
        val url = if (carInfo.data_cover_image_url.isEmpty() && carInfo.data_image_list.isNotEmpty()) {
            carInfo.data_image_list[0]
        } else {
            carInfo.data_cover_image_url
        }
        Glide.with(this)
            .load(url)
            .error(R.drawable.img_placeholder_small)
            .placeholder(R.drawable.img_placeholder_small)
            .into(ivCover)

        tvName.text = "${carInfo.data_brand_name} ${carInfo.data_series_name} ${carInfo.data_model_name}"
        tvSpec.text = carInfo.data_source_region
        tvColor.text = "${carInfo.data_external_color}/${carInfo.data_interior_color}"
        tvPrice.showCarPrice(carInfo.data_price, carInfo.data_price_prefix, carInfo.data_price_postfix)

        findViewById<TextView>(R.id.tv_config).text = carInfo.data_model_param_item
        // Submit is enabled only when data_is_pay equals "1". Any other value leaves the button
        // disabled.
        findViewById<Button>(R.id.btn_create).isEnabled = carInfo.data_is_pay == "1"


        // Without LinkMovementMethod the ClickableSpan below would not receive taps.
        findViewById<TextView>(R.id.btn_contract).movementMethod = LinkMovementMethod.getInstance()
        // The agreement title is chosen by the same JZB_SOURCE check that later picks the button
        // text and the helper.
        val spanText = SpanUtils()
            .append("我已阅读并同意")
            .setForegroundColor(color(R.color.black_33))
            .append("${if (carInfo.data_payment_type == CarCreateType.JZB_SOURCE.id) "《平台交易服务协议》" else "《星程出行订单服务协议》"}")
            .setForegroundColor(color(R.color.colorPrimary))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    SimpleWebActivity.start(
                        this@CreateOrderActivity,
                        getOrderServiceAgreementBuyer(
                            carInfo.data_id,
                            if (mBuyType == BuyType.GROUP_BUYING) mMainId else ""
                        ),
                        if (carInfo.data_payment_type == CarCreateType.JZB_SOURCE.id) "平台交易服务协议" else "星程出行订单服务协议"
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Keeps the link's foreground color but removes the default underline.
                    ds.isUnderlineText = false
                }
            })
            .create()
        findViewById<TextView>(R.id.btn_contract).text = spanText

        // Two checks give four helpers. For example, JZB_SOURCE with SIMPLE_CAR gives
        // CreateOrderJzbCar, while another payment type with GROUP_BUYING gives
        // CreateOrderSimpleGroupBuying.
        createOrderParamHelper = if (carInfo.data_payment_type == CarCreateType.JZB_SOURCE.id) {
            findViewById<Button>(R.id.btn_create).text = "提交订单并支付定金金额"
            if (mBuyType == BuyType.SIMPLE_CAR) {
                CreateOrderJzbCar()
            } else {
                CreateOrderJzbGroupBuying()
            }
        } else {
            findViewById<Button>(R.id.btn_create).text = "提交订单"
            // Hides the process-explanation button that initView made visible.
            initToolbar {
                right1 {
                    this.setViewGone()
                }
            }
            if (mBuyType == BuyType.SIMPLE_CAR) {
                CreateOrderSimpleCar()
            } else {
                CreateOrderSimpleGroupBuying()
            }
        }

        // The helper is set up with constants and car info before its items are handed to the
        // layout. The same item list is validated later in startCreateOrder.
        createOrderParamHelper?.setUpItems(constants, carInfo)
        createOrderParamHelper?.getParamItems()?.let {
            findViewById<CreateItemLinearLayout>(R.id.layout_items).setUpItems(
                it
            )
        }

        // Each showCarInfo call subscribes to the button again, and the handler uses that call's
        // carInfo.
        findViewById<Button>(R.id.btn_create).clicksThrottleFirst().autoDisposable(scopeProvider)
            .subscribe {
                startCreateOrder(carInfo.data_payment_type) {
                    // JZB orders pay the deposit right away, other orders are only created
                    if (carInfo.data_payment_type == CarCreateType.JZB_SOURCE.id) {
                        mViewModel.startCreateJzbOrder(carInfo.data_buyer_pay_earnest, this@CreateOrderActivity)
                    } else {
                        mViewModel.createOrder()
                    }
                }
            }
    }

    // Validates every form item and the agreement checkbox before running the event
    fun startCreateOrder(data_payment_type: String, event:()->Unit) {
        // Nothing happens until showCarInfo has chosen a helper.
        val paramItems = createOrderParamHelper?.getParamItems() ?: return
        // Stops at the first item that fails validation. With items A, B and C where B fails, A's
        // params are already merged into mViewModel.params and C is never checked.
        paramItems.forEach {
            if (!it.validation()) {
                return
            }
            mViewModel.params.putAll(it.params)
        }

        // The checkbox is checked only after every item passes, so form errors are reported before
        // the agreement prompt.
        if (!findViewById<CheckBox>(R.id.btn_check_contract).isChecked) {
            ToastUtils.showShort("请确认已阅读并知晓《${
            if (data_payment_type == CarCreateType.JZB_SOURCE.id) "平台交易服务协议" else "星程出行订单服务协议"}》的全部内容")
            return
        }

        // Runs only when all items are valid and the agreement is ticked.
        event()
    }

    private fun onCreateResult(model: CreateOrderModel) {
        // Single-car orders show a success page. The extra hint appears only when isJzbOrder is
        // exactly true; null or false shows none.
        if (mBuyType == BuyType.SIMPLE_CAR) {
            // The EventOrderInfo post goes on MxGlobal.bus in both branches.
            MxGlobal.bus.post(EventOrderInfo())
            showSuccessPage(
                content = "订单提交成功",
                hint = if (model.isJzbOrder == true) "定金将支付给平安银行暂时保管，请放心支付" else null,
                showLeftBtn = true,
                leftStr = "返回首页",
                rightStr = "查看详情",
                closeEvent = { finish() },
                leftEvent = {
                    startActivity<MainActivity>()
                },
                rightEvent = {
                    finish()
                    OrderDetailActivity.start(this, model.data_out_trade_no)
                }
            )
        } else {
            // Group-buying confirmation only shows a toast and closes the screen, with no success
            // page.
            MxGlobal.bus.post(EventOrderInfo())
            ToastUtils.showShort("订单已确认")
            finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_create_order

    override fun getToolbarTitle(): String = "确认订单"
}
