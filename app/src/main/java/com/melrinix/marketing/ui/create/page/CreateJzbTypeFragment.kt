/*
 * Builds the publishing form for a vehicle listing of the JZB_SOURCE payment type from a fixed,
 * ordered list of form items, and submits it through an activity-scoped CreateCarViewModel.
 * initView attaches the items to the layout, wires the items that depend on each other, and
 * subscribes to the view model's data and upload streams. When the view model emits constants and
 * car details, renderData fills the option lists and, for an existing car id, prefills the fields.
 * Submitting validates the items in list order, merges their params into the view model's shared
 * map, adds the type and id keys, then calls commit.
 */
package com.melrinix.marketing.ui.create.page

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.model.CarDetailsBean
import com.melrinix.marketing.ui.create.CarActionType
import com.melrinix.marketing.ui.create.CarCreateType
import com.melrinix.marketing.ui.create.CreateCarViewModel
import com.melrinix.marketing.ui.create.CreateItemLinearLayout
import com.melrinix.marketing.ui.create.item.CreateCarRemarkData
import com.melrinix.marketing.ui.create.item.ItemBrand
import com.melrinix.marketing.ui.create.item.ItemCarStatus
import com.melrinix.marketing.ui.create.item.ItemColor
import com.melrinix.marketing.ui.create.item.ItemConfiguration
import com.melrinix.marketing.ui.create.item.ItemEmission
import com.melrinix.marketing.ui.create.item.ItemFormalities
import com.melrinix.marketing.ui.create.item.ItemImageList
import com.melrinix.marketing.ui.create.item.ItemJzbFirstPay
import com.melrinix.marketing.ui.create.item.ItemPriceWithGuide
import com.melrinix.marketing.ui.create.item.ItemRegion
import com.melrinix.marketing.ui.create.item.ItemRemark
import com.melrinix.marketing.ui.create.item.ItemSellLocation
import com.melrinix.marketing.ui.create.item.ItemSrcLocation
import com.melrinix.marketing.ui.create.item.ItemTitle
import com.melrinix.marketing.ui.create.item.ItemValidPeriod
import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.melrinix.marketing.ui.create.model.UploadBean
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseFragment
import com.uber.autodispose.autoDisposable
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

class CreateJzbTypeFragment : BaseFragment() {

    /**
     * Taken from the activity's ViewModelProvider in initView, so it is shared with anything else
     * scoped to the same activity, and it is only usable once initView has run.
     */
    private lateinit var mViewModel: CreateCarViewModel

    //基础参数
    private val itemTitleBasic = ItemTitle("基本信息")
    private val itemRegion = ItemRegion()
    private val itemBrand = ItemBrand()
    private val itemColor = ItemColor()
    private val itemPrice = ItemPriceWithGuide()
    private val itemValidPeriod = ItemValidPeriod()
    private val itemSrcLocation = ItemSrcLocation()
    private val itemTitleBusiness = ItemTitle("交易信息")
    private val itemCarStatus = ItemCarStatus(CarCreateType.JZB_SOURCE)
    private val itemSellLocation = ItemSellLocation()
    private val itemFormalities = ItemFormalities(CarCreateType.JZB_SOURCE)
    private val itemEmission = ItemEmission()
    private val itemConfiguration = ItemConfiguration()
    private val itemRemark = ItemRemark()
    private val itemImage = ItemImageList()

    private val itemTitleJzb = ItemTitle("见证宝交易细节")
    private val itemJzbFirstPay = ItemJzbFirstPay()

    /**
     * Order matters: setUpItems receives this list, and commitBasicParams validates and merges in
     * this sequence. The first item that fails validation stops the walk, so later items are
     * neither checked nor merged.
     */
    private val items = listOf(
        itemTitleBasic,
        itemRegion,
        itemBrand,
        itemColor,
        itemPrice,
        itemValidPeriod,
        itemSrcLocation,

        itemTitleBusiness, itemCarStatus, itemSellLocation, itemFormalities, itemEmission, itemConfiguration, itemRemark, itemImage,

        itemTitleJzb, itemJzbFirstPay
    )

    override fun initView(parentView: View) {
        mViewModel = ViewModelProvider(requireActivity()).get(CreateCarViewModel::class.java)

        // The tip text opens a popup whose btn_see is registered with an empty handler and the
        // true flag of withClick.
        requireView().findViewById<TextView>(R.id.tv_jzb_tip).setOnClickListener {
            QuickPopupBuilder.with(this).contentView(R.layout.dialog_explain_publish_jzb).config(
                QuickPopupConfig().withClick(com.example.parallel_import_car.R.id.btn_see, {}, true)
            ).show()
        }

        val legoFlowLayout = parentView.findViewById<CreateItemLinearLayout>(com.example.parallel_import_car.R.id.layout_items)
        val cbCommitParams = parentView.findViewById<Button>(R.id.btn_commit_params)

        // Hands every entry of items to the container layout.
        legoFlowLayout.setUpItems(items)

        bindRegionAndBrand()
        cbCommitParams.text = if (mViewModel.actionType == CarActionType.EDIT) "发布" else "发布"
        // The click handler is bound to scopeProvider, the same scope used for the stream
        // subscriptions below.
        cbCommitParams.click(scopeProvider) { commitBasicParams() }
        initImageListView()

        // Each emission pairs option constants with car details. It is delivered on the main
        // thread through toMain and disposed through scopeProvider. Every emission calls
        // renderData again, which re-applies the option lists and, for an existing id, the
        // defaults.
        mViewModel.observeDataSubject().toMain()
            .autoDisposable(scopeProvider)
            .subscribe { constantsWithCarData ->
                renderData(constantsWithCarData)
            }

        initUploadCallback()
    }

    override fun getLayoutId(): Int = R.layout.fragment_create_basic_jzb

    override fun getMultiStateReplaceView(): View? = null

    override fun initData() {

    }

    /**
     * Items that pass before a failing one have already written into mViewModel.params when the
     * early return happens. Their entries stay in the map, and a later submission overwrites the
     * same keys through putAll.
     */
    private fun commitBasicParams() {
        items.forEach {
            if (!it.validation()) {
                return
            }
            mViewModel.params.putAll(it.getParams())
        }
        // Added for every submission, whatever the action type.
        mViewModel.putParams("data_payment_type" to CarCreateType.JZB_SOURCE.id)
        // For EDIT the car id goes under data_id, and for COPY under data_copy_car_source_id. Any
        // other action type, or a null id, adds neither key. A non-null empty id passes this
        // check, unlike the isNullOrEmpty check in renderData.
        if (mViewModel.mCarId != null) {
            if (mViewModel.actionType == CarActionType.EDIT) {
                //修改
                mViewModel.putParams("data_id" to mViewModel.mCarId!!)
            } else if (mViewModel.actionType == CarActionType.COPY) {
                //复制
                mViewModel.putParams("data_copy_car_source_id" to mViewModel.mCarId!!)
            }
        }
        if (mViewModel.actionType == CarActionType.EDIT) {
            mViewModel.commit()
        } else {
            mViewModel.commit()
        }
    }

    private fun bindRegionAndBrand() {
        // When the listener reports true, the brand is reset to a fresh BrandModel and the
        // formalities value is reset as well. A false report leaves both untouched.
        itemRegion.regionChangedListener = {
            if (it) {
                //清理品牌数据
                itemBrand.setDefaultValue(ItemBrand.BrandModel())
                itemFormalities.setDefaultValue("")
            }
        }
        // The brand item calls this lambda to read the region's current value at the moment it
        // needs it, rather than a value captured once.
        itemBrand.regionMonitor = {
            itemRegion.value
        }
        // itemPrice itself is the subscriber, so each guide price emitted by the brand item is
        // pushed into the price item on the main thread.
        itemBrand.observeGuidePrice().toMain().autoDisposable(scopeProvider).subscribe(itemPrice)
    }

    private fun initImageListView() {
        // Each callback passes the image item's upload actions into the view model. Start and
        // retry both go to upload, and cancel goes to removeTask. Results come back through the
        // streams subscribed in initUploadCallback.
        itemImage.startUploadCallback = { uploadSource: List<UploadBean> ->
            mViewModel.upload(uploadSource)
        }
        itemImage.cancelUploadCallback = {
            mViewModel.removeTask(it)
        }
        itemImage.retryUploadCallback = {
            mViewModel.upload(it)
        }
    }

    /**
     * The first part of the pair supplies the option lists, which are set on every call. The
     * second part supplies the car's stored values, which are applied only when mCarId is neither
     * null nor empty.
     */
    private fun renderData(data: Pair<CreateCarConstants, CarDetailsBean>) {
        //基础配置参数
        itemRegion.setUpRegionData(data.first.data_source_region_list)
        itemColor.setUpColorData(data.first.data_external_color_list, data.first.data_interior_color_list)
        itemCarStatus.setUpData(data.first.data_sales_status_list)
        itemSellLocation.setUpData(data.first.data_sales_city)
        itemFormalities.setUpData(data.first.data_formalities_comment_list)
        itemEmission.setUpData(data.first.data_emission_standard_list)
        itemRemark.setUpTagData(data.first.data_comment)

        //复制或编辑进来的车源
        if (!mViewModel.mCarId.isNullOrEmpty()) {
            itemRegion.setDefaultValue(data.second.data_source_region)

            itemBrand.setDefaultValue(
                ItemBrand.BrandModel(
                    data.second.data_brand_name, data.second.data_brand_id,
                    data.second.data_series_name, data.second.data_series_id,
                    data.second.data_model_name, data.second.data_model_id,
                    data.second.data_guide_price_full
                )
            )

            itemColor.setDefaultValue(
                ItemColor.ColorModel(data.second.data_external_color, data.second.data_interior_color)
            )

            // Receives the price, the price type, the full guide price and the price type value
            // together.
            itemPrice.setUpDefaultData(
                data.second.data_price,
                data.second.data_price_type,
                data.second.data_guide_price_full,
                data.second.data_price_type_value
            )

            itemValidPeriod.setDefaultValue(data.second.data_car_validity)
            itemCarStatus.setDefaultValue(data.second.data_sales_status)
            itemSrcLocation.setDefaultValue(data.second.data_car_location)
            itemSellLocation.setDefaultValue(data.second.data_sales_city)
            itemFormalities.setDefaultValue(data.second.data_formalities_comment)
            itemEmission.setDefaultValue(data.second.data_emission_standard)
            itemConfiguration.setDefaultValue(data.second.data_model_param_item)

            val remarkContent = data.second.data_remark
            // The comma-separated data_comment becomes the tag list. For example, "a,b" gives
            // ["a", "b"]. Any exception falls back to an empty list.
            val remarkTag = try {
                (data.second.data_comment).split(",")
            } catch (e: Exception) {
                listOf<String>()
            }
            itemRemark.setDefaultValue(CreateCarRemarkData(remarkContent, remarkTag))

            itemImage.setDefaultValue(data.second.data_image_list)

            // Prefills the first-pay item from data_buyer_pay_earnest.
            itemJzbFirstPay.setDefaultValue(data.second.data_buyer_pay_earnest)
        }
    }


    /**
     * 绑定上传状态回调
     */
    private fun initUploadCallback() {
        //上传开始
        mViewModel.observeStartTask().toMain().autoDisposable(scopeProvider).subscribe { uploadTask ->
            itemImage.onUploadStart(uploadTask)
        }
        //上传失败, 并准备重试
        mViewModel.observeFailedTask().toMain().autoDisposable(scopeProvider).subscribe { uploadResponse ->
            itemImage.onUploadFailed(uploadResponse.source, uploadResponse.error)
        }

        //上传成功
        mViewModel.observeSuccessTask().toMain().autoDisposable(scopeProvider).subscribe {
            // On success the image item receives both the source and the result of the task.
            itemImage.onUploadSuccess(it.source, it.result!!)
        }
        //上传中
        mViewModel.observeUploadProgress().toMain().autoDisposable(scopeProvider).subscribe { uploadTimeCount ->
            itemImage.onUploadInProgress(uploadTimeCount.first, uploadTimeCount.second)
        }
        //所有任务完成, 获取成功或失败的任务列表
        mViewModel.observeCompleteState().toMain().autoDisposable(scopeProvider).subscribe { task ->
            if (task.second.isNotEmpty()) {
                // The second list holds the failed tasks. If any task failed, a short toast asks
                // the user to retry.
                ToastUtils.showShort("图片上传失败, 请重试")
            }
            // The image item receives both the succeeded and the failed lists, whether or not any
            // task failed.
            itemImage.onUploadComplete(task.first, task.second)
        }
    }


}
