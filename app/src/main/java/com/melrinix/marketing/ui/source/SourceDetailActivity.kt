/*
 * Shows one car listing's detail page. On load it fetches the car detail and its cost records
 * together, merges them into a CarInfo, and hands each section (media, title, config, cost, shop,
 * compare, bottom bar, chat) to its own init method. The detail type in the intent decides which
 * detail variant is requested and which bottom bar and buttons appear. The collection flag lives
 * in isCollection and changes only after the server accepts a change. startShare reads the share
 * settings that are captured during loading. The activity joins the global bus in initView,
 * reloads when any car status event arrives, and leaves the bus in onDestroy.
 */
package com.melrinix.marketing.ui.source

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.event.EventCarStatus
import com.melrinix.marketing.event.EventCollectionChanged
import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseHttp
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqCollectionAdd
import com.melrinix.marketing.request.ReqCollectionDel
import com.melrinix.marketing.ui.auth.authClick
import com.melrinix.marketing.ui.buy.CreateOrderActivity
import com.melrinix.marketing.ui.client.ClientHelper
import com.melrinix.marketing.ui.compare.CompareActivity
import com.melrinix.marketing.ui.compare.SpecDetailActivity
import com.melrinix.marketing.ui.create.CarCreateType
import com.melrinix.marketing.ui.create.CreateCarActivity
import com.melrinix.marketing.ui.create.EditCostActivity
import com.melrinix.marketing.ui.jzb.JzbInfoActivity
import com.melrinix.marketing.ui.message.ChatUserActivity
import com.melrinix.marketing.ui.publish.PublishHelper
import com.melrinix.marketing.ui.share.BottomShareTypeDialog
import com.melrinix.marketing.ui.share.CarShareExt
import com.melrinix.marketing.ui.share.ShareImageConfig
import com.melrinix.marketing.ui.share.ShareType
import com.melrinix.marketing.ui.shop.ShopActivity
import com.melrinix.marketing.ui.source.adapter.CarConfigAdapter
import com.melrinix.marketing.ui.source.adapter.CarConfigInfo
import com.melrinix.marketing.ui.source.adapter.SimpleCarImageAdapter
import com.melrinix.marketing.ui.source.model.CarBottom
import com.melrinix.marketing.ui.source.model.CarChat
import com.melrinix.marketing.ui.source.model.CarCompare
import com.melrinix.marketing.ui.source.model.CarInfo
import com.melrinix.marketing.ui.source.model.CarMedia
import com.melrinix.marketing.ui.source.model.CarShop
import com.melrinix.marketing.ui.source.model.CarTitle
import com.melrinix.marketing.ui.source.model.CostInfo
import com.melrinix.marketing.utils.AppLogHelper
import com.melrinix.marketing.utils.GridSpaceDecoration
import com.melrinix.marketing.utils.renderDealerTitle
import com.melrinix.marketing.utils.showCarPrice
import com.melrinix.marketing.widget.showTipDialog
import com.google.gson.Gson
import com.kongzue.dialog.v3.BottomMenu
import com.kongzue.dialog.v3.CustomDialog
import com.kongzue.dialog.v3.TipDialog
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.click
import com.mx.draberex.ext.px
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.AutoDispose.autoDisposable

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.android.synthetic.main.activity_source_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 货源详情展示页面
 */
class SourceDetailActivity : BaseActivity() {

    /**
     * Set from the most recent successful load and replaced on every later one; the share flows
     * read its car id, cover, text, title and price.
     */
    private var shareConfig: ShareImageConfig? = null

    companion object {

        /**
         * The car id and detail type go in as extras, which initData and initBottomBun read back;
         * type defaults to 0, the normal buyer view.
         */
        fun start(context: Context, carId: String, type: Int = 0) {
            context.startActivity<SourceDetailActivity>("key_car_id" to carId, KEY_DETAIL_TYPE to type)
        }

        @Deprecated("简化参数")
        fun startActive(context: Context, carId: String, activityId: String) {
            context.startActivity<SourceDetailActivity>("key_car_id" to carId, KEY_DETAIL_TYPE to DETAIL_TYPE_NORMAL)
        }

        /**
         * Intent key for the detail type; the car id uses the literal key "key_car_id", which
         * initData reads.
         */
        const val KEY_DETAIL_TYPE = "detail_type"

        /**
         * Detail types as handled by initBottomBun: 0 shows the buyer bar with order, call and
         * copy; 1 shows seller management plus the cost section; 2 shows client list/unlist
         * management; 3 hides every bottom bar.
         */
        const val DETAIL_TYPE_NORMAL = 0
        const val DETAIL_TYPE_PUBLISH = 1
        const val DETAIL_TYPE_CLIENT = 2
        const val DETAIL_SHOP_GROUP_BUYING = 3

    }


    /**
     * Created once with the activity, so each reload refills the same grid adapter rather than
     * building a new one.
     */
    private val imageAdapter = SimpleCarImageAdapter()

    /**
     * Filled from the intent in initData and used for cost screens and all page and click logs; it
     * stays null when the extra is absent.
     */
    private var mCarId: String? = null

    /**
     * Seeded from the loaded title and changed only in the success branch of collectionChange, so
     * each toggle requests the opposite of the last confirmed state.
     */
    private var isCollection: Boolean = false

    override fun getLayoutId() = R.layout.activity_source_detail

    /**
     * Registers on the bus before any data loads, so status events can trigger reloads; the image
     * grid has 5 columns, with px(6f) spacing between cells.
     */
    override fun initView() {
        MxGlobal.bus.register(this)
        rvImageList.layoutManager = GridLayoutManager(this, 5)
        rvImageList.adapter = imageAdapter
        rvImageList.addItemDecoration(GridSpaceDecoration(5, px(6f)))

        btn_share.authClick(scopeProvider) { //分享
            clickLog("TO_SHARE")
            startShare()
        }
    }

    override fun getToolbarTitle(): String {
        return "车辆详情"
    }

    /**
     * Names layout_content as the view that the base class's loading, error and content states act
     * on.
     */
    override fun getMultiStateReplaceView(): View {
        return layout_content
    }

    /**
     * Loads the whole page and doubles as the retry and refresh path, since showError's retry and
     * onCarStatusChanged both call it. It returns with nothing loaded when the car id extra is
     * missing or empty.
     */
    override fun initData() {
        mCarId = intent.getStringExtra("key_car_id")
        if (mCarId.isNullOrEmpty()) return
        val detailType = intent.getIntExtra(KEY_DETAIL_TYPE,
                DETAIL_TYPE_NORMAL)

        // The client type requests the detail with a second argument of 1; every other type passes
        // 0.
        val carspec = if (detailType != DETAIL_TYPE_CLIENT) Api.getCarDetailShow(
                mCarId,
                0
        ) else Api.getCarDetailShow(mCarId, 1)


        val costInfo =
                Api.getCarCost(mCarId)


        // A failed cost request becomes CostInfo.empty(), so the detail still shows without cost
        // data. A failed detail request fails the whole zip and goes to the error consumer.
        Observable.zip(carspec.parseHttp(), costInfo.parseHttp().onErrorReturnItem(CostInfo.empty()).toObservable(),
                BiFunction<CarDetailShow, CostInfo, CarInfo>
                { t1, t2 ->
                    val carInfo = CarInfo().apply {
                        // Every section is parsed from the one detail response t1; only parseCost
                        // uses the cost response t2.
                        media = CarMedia.parseCarMedia(t1)
                        title = CarTitle.parseCarTitle(t1)
                        parseConfig(t1)
                        shop = CarShop.parseCarShop(t1)
                        compare = CarCompare.parseCarCompare(t1)
                        bottom = CarBottom.parseCarButton(t1)
                        parseCost(t2)
                    }

                    // This runs inside the zip combiner, before the subscriber runs. It stores the
                    // share config as a side effect, so shareConfig stays null until the detail
                    // has loaded. Any share action taken earlier returns from startShare without
                    // opening the share dialog.
                    this.shareConfig = CarShareExt.generateShareConfig(t1, carInfo.configList)

                    carInfo.carChat = CarChat.parseCarChat(t1)

                    carInfo
                }).toMain()
                .doOnSubscribe { showLoading() }
                .`as`(autoDisposable(scopeProvider))
                .subscribe(Consumer {
                    // restoreView leaves the loading state before the sections are filled. Null
                    // sections are skipped, while configList and costInfo are passed on directly.
                    restoreView()
                    it?.media?.let { it1 -> initMediaView(it1) }
                    it?.title?.let { it1 -> initCarTitleInfo(it1) }
                    initConfigList(it.configList)
                    initCost(it.costInfo)
                    it?.shop?.let { it1 -> initShopInfo(it1) }
                    it?.compare?.let { it1 -> initCompare(it1) }
                    it?.bottom?.let { it1 -> initBottomBun(it1) }
                    it?.carChat?.let { it1 -> startChat(it1) }
                }, Consumer {
                    // The error view's retry calls initData again, which repeats both requests and
                    // adds a new subscription.
                    showError(it.handlerErrorInfo()) {
                        initData()
                    }
                })

        // Runs on every initData call that has a car id, retries and status refreshes included;
        // onDestroy logs the matching page quit.
        AppLogHelper.onPageStart("CAR_INFO", mCarId)
    }

    /**
     * 底部按钮
     */
    private fun initBottomBun(bottom: CarBottom) {

        // The flow layout is shown only for JZB_SOURCE listings.
        if (bottom.paymentType == CarCreateType.JZB_SOURCE.id) {
            flowLayout.setViewVisible()
        } else {
            flowLayout.setViewGone()
        }

        // The type is read again from the intent; a value outside the four known types leaves all
        // bottom layouts as the layout file defines them.
        when (intent.getIntExtra(KEY_DETAIL_TYPE,
                DETAIL_TYPE_NORMAL)) { //普通模式
            DETAIL_TYPE_NORMAL -> {
                layout_cost.setViewGone()
                layout_bottom_manage.setViewGone()
                layout_bottom_normal.setViewVisible()
                // Whether ordering is possible and the button's label both come from the server's
                // bottom data.
                btn_source_order.isEnabled = bottom.canOrder
                btn_source_order.text = bottom.createOrderText

                //复制车辆
                btn_copy.authClick(scopeProvider) {
                    clickLog("COPY")
                    CreateCarActivity.copy(this, bottom.paymentType, bottom.dataId)
                }

                //联系卖方
                btn_source_order.authClick(scopeProvider) {
                    // For a JZB_SOURCE listing the user needs the company or the personal JZB flag
                    // equal to "1". Without either, DEALER_CONTACT accounts get a toast and other
                    // users go to the JZB info page; the order dialog never opens.
                    if (bottom.paymentType == CarCreateType.JZB_SOURCE.id) { //见证宝货源 未开通时跳转开通见证宝
                        if (AppHolder.user?.data_is_open_gs_jzb != "1" && AppHolder.user?.data_is_open_gr_jzb != "1") {
                            if (AppHolder.user?.data_dealer_type == "DEALER_CONTACT") {
                                ToastUtils.showShort("请联系主账号开通见证宝")
                            } else {
                                startActivity<JzbInfoActivity>()
                            }

                            return@authClick
                        }
                    }

                    //弹出弹窗

                    showTipDialog("确定已与卖方了解车辆相关信息？", "已经联系", "立即联系", {
                        // The confirm action goes straight to order creation; the other action
                        // falls back to the phone number list.
                        CreateOrderActivity.startSimple(this, bottom.dataId)
                    }) { //直接打电话
                        showConnectPhone(bottom)
                    }

                }

                btn_source_call.authClick(scopeProvider) {
                    showConnectPhone(bottom)
                }


            }

            //销售模式
            DETAIL_TYPE_PUBLISH -> {
                //公共的展示

                layout_cost.setViewVisible()
                // PublishHelper sets up the four management buttons from the car status.
                layout_bottom_manage.setViewVisible()
                layout_bottom_normal.setViewGone()


                PublishHelper.renderButton(
                        btn_edit, btn_available, btn_not_available, btn_edit_cost, bottom.carStatus, ""
                )

                //编辑
                btn_edit.authClick(scopeProvider) {
                    CreateCarActivity.edit(this, bottom.paymentType, bottom.dataId)
                }
                //上下架
                btn_available.authClick(scopeProvider) {
                    PublishHelper.on(bottom.dataId, scopeProvider, this)
                }

                btn_not_available.authClick(scopeProvider) {
                    // Unlisting needs confirmation first; listing runs on a single click.
                    showTipDialog("是否确定下架?", confirm = {
                        PublishHelper.off(bottom.dataId, scopeProvider, this)
                    })
                }

                btn_edit_cost.authClick(scopeProvider) { //编辑费用
                    EditCostActivity.start(this, mCarId)
                }
            }
            //二级模式
            DETAIL_TYPE_CLIENT -> {
                layout_cost.setViewGone()
                layout_bottom_manage.setViewVisible()
                layout_bottom_normal.setViewGone()

                // In client mode the edit button is hidden, and ClientHelper shows list or unlist
                // depending on showClient.
                btn_edit.setViewGone()

                ClientHelper.renderButton(btn_available, btn_not_available, bottom.showClient)

                btn_edit.authClick(scopeProvider) {
                    CreateCarActivity.edit(this, bottom.paymentType, bottom.dataId)
                }
                btn_available.authClick(scopeProvider) {
                    // Listing for the client passes the client price along with the car id.
                    ClientHelper.on(this, bottom.dataId, bottom.clientPrice, scopeProvider, this)
                }

                btn_not_available.authClick(scopeProvider) {
                    showTipDialog("是否确定下架?", confirm = {
                        ClientHelper.off(bottom.dataId, scopeProvider, this)
                    })
                }

                //编辑费用
                btn_edit_cost.authClick(scopeProvider) {
                    EditCostActivity.start(this, mCarId)
                }
            }

            // Group-buying mode hides every bottom action bar.
            DETAIL_SHOP_GROUP_BUYING -> {
                layout_cost.setViewGone()
                layout_bottom_manage.setViewGone()
                layout_bottom_normal.setViewGone()
            }
        }
    }


    /**
     * The chat button is hidden on the user's own listing; otherwise the chat screen receives the
     * car detail serialized to JSON with Gson.
     */
    private fun startChat(carChat: CarChat) {
        if (carChat.id == AppHolder.userId) {
            btn_chat.setViewGone()
        } else {
            btn_chat.authClick(scopeProvider) {
                ChatUserActivity.start(this, carChat.id, carChat.name, Gson().toJson(carChat.carDetail))
            }
        }
    }

    /**
     * 显示联系电话
     */
    private fun showConnectPhone(bottom: CarBottom) {
        // An empty contact list shows a warning tip instead of the menu.
        if (bottom.contactList.isEmpty()) {
            TipDialog.show(this, "暂无联系电话", TipDialog.TYPE.WARNING)
        } else {
            // Menu entries read "name : mobile". The chosen index i maps back to the same
            // contactList entry, and that number opens in the dialer without being called
            // directly.
            BottomMenu.show(
                    this,
                    "请选择联系电话",
                    bottom.contactList.map { "${it.data_name} : ${it.data_mobile}" }
            ) { s, i ->
                try {
                    val intent = Intent(
                            Intent.ACTION_DIAL,
                            Uri.parse("tel:${bottom.contactList[i].data_mobile}")
                    )
                    // Any exception from starting the dialer, such as no app handling ACTION_DIAL,
                    // is caught and only printed.
                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * 对比的显示
     */
    private fun initCompare(carCompare: CarCompare) {
        // The compare button shows only when the server sets show; a click logs CONTRAST and opens
        // the comparison for the car's model.
        if (carCompare.show) {
            btn_compare.setViewVisible()

            btn_compare.authClick(scopeProvider) {
                clickLog("CONTRAST")
                CompareActivity.startDefault(this, carCompare.model)
            }
        } else {
            btn_compare.setViewGone()
        }
    }

    /**
     * 初始化配置
     */
    private fun initConfigList(configList: List<CarConfigInfo>) {
        // Each load sets a new adapter, so a reload replaces the config rows instead of adding to
        // them.
        rvConfig.layoutManager = LinearLayoutManager(this)
        rvConfig.adapter = CarConfigAdapter(configList)
    }

    /**
     * 初始化花费
     */
    private fun initCost(costInfo: List<CarConfigInfo>) {
        // The cost history link opens with mCarId, while the rows on this page come from the list
        // passed in.
        btn_cost_list.setOnClickListener {
            CostRecordActivity.start(this, mCarId)
        }
        rvCost.layoutManager = LinearLayoutManager(this)
        rvCost.adapter = CarConfigAdapter(costInfo)
    }

    /**
     * 店铺信息
     */
    private fun initShopInfo(carShop: CarShop) {
        // The shop block is made visible only here, so it appears only when the loaded detail has
        // shop data.
        layout_shop.setViewVisible()

        Glide.with(this).load(carShop.cover).placeholder(R.drawable.img_placeholder_square)
                .error(R.drawable.img_placeholder_square)
                .into(iv_shop_cover)
        tv_shop_name.text = renderDealerTitle(carShop.name, carShop.vip, carShop.exhibition, carShop.camera)

        // The level and evaluation labels are hidden when their text is empty; the evaluation
        // shows as 好评率 followed by the value.
        if (carShop.level.isEmpty()) {
            tv_shop_label.setViewGone()
        } else {
            tv_shop_label.setViewVisible()
            tv_shop_label.text = carShop.level
        }
        tv_shop_sell.text = carShop.sell
        // City and street address are joined with no separator between them.
        tv_shop_address.text = carShop.data_dealer_city + carShop.data_dealer_address

        if (carShop.evaluation.isEmpty()) {
            tv_shop_evaluation.setViewGone()
        } else {
            tv_shop_evaluation.setViewVisible()
            tv_shop_evaluation.text = "好评率${carShop.evaluation}"
        }

        // The shop card and the shop button both log SHOP and open the same shop; the button uses
        // click rather than authClick.
        layout_shop.authClick(scopeProvider) {
            clickLog("SHOP") //进入店铺详情
            ShopActivity.start(this, carShop.id)
        }

        btn_shop.click(scopeProvider) {
            clickLog("SHOP")
            ShopActivity.start(this, carShop.id)
        }
    }

    /**
     * 标题信息
     */
    private fun initCarTitleInfo(carTitle: CarTitle) {
        //展示数据

        tv_price.showCarPrice(carTitle.price, carTitle.prefix, carTitle.suffix, 24, 14)
        tv_guide.text = carTitle.guidePrice

        tv_name.text = carTitle.name

        // The loaded flag seeds isCollection, and the icon is set to match it.
        isCollection = carTitle.isCollection
        btn_collection.setImageResource(if (carTitle.isCollection) R.drawable.ic_collection_checked else R.drawable.ic_btn_collection)
        tv_time.text = carTitle.createTime

        // The click reads isCollection when it fires, not carTitle. For example, loaded false,
        // then a click adds and sets true, so the next click deletes.
        btn_collection.authClick(scopeProvider) { //点击收藏

            clickLog("COLLECT")
            collectionChange(carTitle.carId, !isCollection)
        }

        // The spec detail button is visible only when isSpecDetail is true; it opens spec details
        // for the title's model.
        btn_spec_detail.visibility = if (carTitle.isSpecDetail) View.VISIBLE else View.GONE

        btn_spec_detail.setOnClickListener {
            SpecDetailActivity.startDefault(this, carTitle.model)
        }
    }

    /**
     * 媒体数据展示
     */
    private fun initMediaView(carMedia: CarMedia) {
        // When images are not shown, the title and grid are hidden but the adapter keeps the list
        // it already had.
        if (carMedia.showImage) {
            tv_image_list_title.setViewVisible()
            rvImageList.setViewVisible()
            imageAdapter.setList(carMedia.imageList)
        } else {
            tv_image_list_title.setViewGone()
            rvImageList.setViewGone()
        }
    }

    /**
     * The page quit is logged before super.onDestroy, and leaving the bus stops status events from
     * starting reloads on a destroyed activity.
     */
    override fun onDestroy() {
        AppLogHelper.onPageQuit("CAR_INFO", mCarId)
        super.onDestroy()
        MxGlobal.bus.unregister(this)

    }

    /**
     * 收藏的改变
     */
    private fun collectionChange(carId: String, collection: Boolean) {
        // Single.just wraps the id so that add or delete can be chosen inside flatMap;
        // parseIgnoreResult reduces the reply to success or failure.
        Single.just(carId)
                .flatMap {
                    if (collection) {
                        Api.addCollection(ReqCollectionAdd(it))
                    } else {
                        Api.delCollectionList(ReqCollectionDel(it))
                    }
                }.parseIgnoreResult()
                .toMain()
                .`as`(autoDisposable(scopeProvider))
                .subscribe(Consumer {
                    // The flag, toast and icon change only after success, and then
                    // EventCollectionChanged is posted on the global bus.
                    if (collection) {
                        isCollection = true
                        ToastUtils.showShort("已收藏")
                        btn_collection.setImageResource(R.drawable.ic_collection_checked)
                    } else {
                        isCollection = false
                        ToastUtils.showShort("取消收藏")
                        btn_collection.setImageResource(R.drawable.ic_btn_collection)
                    }
                    MxGlobal.bus.post(EventCollectionChanged())
                }, Consumer {
                    // On failure isCollection and the icon stay unchanged and an error dialog
                    // appears.
                    this.showErrorDialog(it.handlerErrorInfo())
                })

    }

    /**
     * 当车辆状态改变需要 刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCarStatusChanged(event: EventCarStatus) {
        // Any car status event triggers a full reload, because the event's contents are never
        // checked against this car.
        initData()
    }


    /**
     * Every click log uses page CAR_INFO and the current car id.
     */
    private fun clickLog(event: String) =
            AppLogHelper.addClickLog("CAR_INFO", event, mCarId)

    private fun startShare() {
        // The token is read once when sharing starts, and every URL built in the listener uses it.
        val token = AppHolder.token
        if (shareConfig == null) return
        val shareTitle = shareConfig?.title ?: ""

        val listener: (ShareType) -> Unit = {
            when (it) {
                // The link URL passes 0 as its third argument, where showShareSettingDialog passes
                // the shop choice; the title falls back to empty.
                ShareType.LINK -> {
                    CarShareExt.shareUrlWithLog(
                            this,
                            CarShareExt.generateShareCarUrl(token, 0, 0, shareConfig?.shareCarId!!),
                            shareTitle,
                            "",
                            shareConfig?.shareCover!!,
                            shareConfig?.shareCarId!!
                    )
                }
                ShareType.TEXT -> {
                    CarShareExt.shareText(
                            this,
                            shareConfig?.shareText ?: "",
                            shareConfig?.shareCarId
                    )
                }
                // Image sharing writes url into the stored shareConfig object itself, then passes
                // that object along with its price.
                ShareType.IMAGE -> {
                    CarShareExt.shareImage(
                            this,
                            shareConfig!!
                                .apply {
                                    url = CarShareExt.generateShareCarUrl(
                                            token,
                                            0,
                                            0,
                                            shareConfig?.shareCarId!!
                                    )
                                }, shareConfig!!.price
                    )
                }
                else -> {
                }
            }
        }

        BottomShareTypeDialog(listener).show(supportFragmentManager, "share_type")

    }

    private fun showShareSettingDialog(token: String, shareTitle: String) {
        // Asks whether to include the shop before sharing a link. showShop starts at 1, choosing
        // btn_ok_shop keeps it at 1, and any other choice sets 0, which becomes the third URL
        // argument. AtomicInteger acts as a mutable holder that the listeners capture.
        CustomDialog.show(
                this,
                R.layout.dialog_share_car_setting,
                CustomDialog.OnBindView { dialog, rootView ->

                    val showShop = AtomicInteger(1)

                    val radioGroup = rootView.findViewById<RadioGroup>(R.id.radio_shop)

                    radioGroup.setOnCheckedChangeListener { _, checkedId ->
                        if (checkedId == R.id.btn_ok_shop) {
                            showShop.set(1)
                        } else {
                            showShop.set(0)
                        }
                    }

                    val btnCommit = rootView.findViewById<TextView>(R.id.btn_commit)

                    val btnCancel = rootView.findViewById<TextView>(R.id.btn_cancel)

                    // check is called after the listener is attached, so it also runs the listener
                    // and sets showShop to 1.
                    radioGroup.check(R.id.btn_ok_shop)

                    btnCancel.setOnClickListener {
                        dialog.doDismiss()
                    }

                    btnCommit.setOnClickListener {
                        // The dialog is dismissed before sharing begins.
                        dialog.doDismiss()
                        CarShareExt.shareUrlWithLog(
                                this,
                                CarShareExt.generateShareCarUrl(token, 0, showShop.get(), shareConfig?.shareCarId!!),
                                shareTitle,
                                "",
                                shareConfig?.shareCover!!,
                                shareConfig?.shareCarId!!
                        )
                    }


                })
    }

}
