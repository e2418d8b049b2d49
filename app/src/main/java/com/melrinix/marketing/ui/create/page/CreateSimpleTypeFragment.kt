/*
 * Builds the vehicle-source form as one fixed, ordered list of CreateItem views and backs it with
 * a CreateCarViewModel scoped to the activity. initView sets up the view model, lays out the
 * items, links the items that depend on each other and subscribes to the view model's streams.
 * Each data emission fills the option lists and, for an existing car, its saved values. On commit,
 * the items are checked and their params are gathered into the view model in list order. Image
 * upload requests go from the image item to the view model, and upload events come back to that
 * item on the main thread.
 */
package com.melrinix.marketing.ui.create.page

import android.view.View
import android.widget.Button

import androidx.lifecycle.ViewModelProvider

import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.model.CarDetailsBean
import com.melrinix.marketing.ui.create.CarActionType
import com.melrinix.marketing.ui.create.CarCreateType
import com.melrinix.marketing.ui.create.CreateCarViewModel
import com.melrinix.marketing.ui.create.CreateItemLinearLayout
import com.melrinix.marketing.ui.create.base.CreateItem
import com.melrinix.marketing.ui.create.item.CreateCarRemarkData
import com.melrinix.marketing.ui.create.item.ItemBrand
import com.melrinix.marketing.ui.create.item.ItemCarStatus
import com.melrinix.marketing.ui.create.item.ItemColor
import com.melrinix.marketing.ui.create.item.ItemConfiguration
import com.melrinix.marketing.ui.create.item.ItemEmission
import com.melrinix.marketing.ui.create.item.ItemFormalities
import com.melrinix.marketing.ui.create.item.ItemImageList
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
import com.uber.autodispose.AutoDispose

/**
 * 车源信息表单页
 */
class CreateSimpleTypeFragment : BaseFragment() {
    /**
     * Set first in initView and used by every later step. The activity is the owner, so any
     * fragment that asks the same activity for this class gets this same instance.
     */
    private lateinit var mViewModel: CreateCarViewModel

    private val itemTitleBasic = ItemTitle("基本信息")
    private val itemRegion = ItemRegion()
    private val itemBrand = ItemBrand()
    private val itemColor = ItemColor()
    private val itemPrice = ItemPriceWithGuide()
    private val itemValidPeriod = ItemValidPeriod()
    private val itemSrcLocation = ItemSrcLocation()

    private val itemTitleBusiness = ItemTitle("交易信息")
    private val itemCarStatus = ItemCarStatus()
    private val itemSellLocation = ItemSellLocation()
    private val itemFormalities = ItemFormalities()

    private val itemEmission = ItemEmission()
    private val itemConfiguration = ItemConfiguration()
    private val itemRemark = ItemRemark()

    private val itemImage = ItemImageList()

    /**
     * The order of this list sets both the on-screen order in setUpItems and the order in which
     * commitBasicParams checks items and gathers their params.
     */
    private val items = listOf<CreateItem<*>>(
        itemTitleBasic,
        itemRegion,
        itemBrand,
        itemColor,
        itemPrice,
        itemValidPeriod,
        itemSrcLocation,
        itemTitleBusiness,
        itemCarStatus,
        itemSellLocation,
        itemFormalities,
        itemEmission,
        itemConfiguration,
        itemRemark,
        itemImage
    )

    override fun getLayoutId(): Int = R.layout.fragment_create_basic

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun initView(parentView: View) {
        // This has to run before the rest of initView, because every later call and subscription
        // reads mViewModel.
        mViewModel = ViewModelProvider(requireActivity()).get(CreateCarViewModel::class.java)

        val layoutItem = parentView.findViewById<CreateItemLinearLayout>(com.example.parallel_import_car.R.id.layout_items)

        val fabCommit = parentView.findViewById<Button>(R.id.btn_commit_params)

        layoutItem.setUpItems(items)

        bindRegionAndBrand()

        fabCommit.text = if (mViewModel.actionType == CarActionType.EDIT) "发布" else "发布"

        fabCommit.click(scopeProvider) {
            commitBasicParams()
        }
        initImageListView()

        // Each emission renders the form again. AutoDispose ends the subscription when
        // scopeProvider's scope ends, and the same holds for the other subscriptions here.
        mViewModel.observeDataSubject()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                renderData(it)
            }

        initUploadCallback()

    }

    override fun initData() {

    }

    /**
     * Items are checked one at a time, so commit stops at the first item that fails. Params merged
     * from items before it stay in mViewModel.params. For example, if itemColor fails, the params
     * of the title, region and brand items are already merged. putAll lets a later item overwrite
     * an earlier key with the same name.
     */
    private fun commitBasicParams() {
        for (item in items) {
            if (!item.validation()) {
                return
            }

            mViewModel.params.putAll(item.getParams())
        }
        // Tags the payload with the simple-source type id, whatever the action type.
        mViewModel.putParams("data_payment_type" to CarCreateType.SIMPLE_SOURCE.id)
        // With a car id present, EDIT adds data_id and COPY adds data_copy_car_source_id. Any
        // other action type adds neither.
        if (mViewModel.mCarId != null) {
            if (mViewModel.actionType == CarActionType.EDIT) {
                mViewModel.putParams("data_id" to (mViewModel.mCarId!!) )
            } else if (mViewModel.actionType == CarActionType.COPY) {
                mViewModel.putParams("data_copy_car_source_id" to (mViewModel.mCarId!!))
            }

        }

        if (mViewModel.actionType == CarActionType.EDIT) {
            mViewModel.commit()
        } else {
            mViewModel.commit()
        }
    }

    private fun bindRegionAndBrand() {
        // When the listener gets true, the brand is reset to an empty BrandModel and the
        // formalities comment to "". This clears choices tied to the old region.
        itemRegion.regionChangedListener = {
            if (it) {
                itemBrand.defaultValue = ItemBrand.BrandModel()
                itemFormalities.defaultValue = ""
            }
        }
        // The brand item reads the region through this lambda at the moment it needs it, so it
        // always gets the current value.
        itemBrand.regionMonitor = {
            itemRegion.value
        }

        // itemPrice is the subscriber itself, so each guide price the brand item emits reaches the
        // price item on the main thread.
        itemBrand.observeGuidePrice()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(itemPrice)
    }

    /**
     * Starting an upload and retrying one both go through mViewModel.upload, one for a list and
     * one for a single bean. Cancelling removes the task.
     */
    private val startUploadCallback: (List<UploadBean>) -> Unit = {
        mViewModel.upload(it)
    }

    private val cancelUploadCallback: (UploadBean) -> Unit = {
        mViewModel.removeTask(it)
    }

    private val retryUploadCallback: (UploadBean) -> Unit = {
        mViewModel.upload(it)
    }

    /**
     * Only links the callbacks. Upload results come back through initUploadCallback.
     */
    private fun initImageListView() {
        itemImage.startUploadCallback = startUploadCallback
        itemImage.cancelUploadCallback = cancelUploadCallback
        itemImage.retryUploadCallback = retryUploadCallback
    }

    /**
     * The first part of the pair holds the option lists and is always applied. The second part
     * holds the saved car details and is applied only when editing an existing car id.
     */
    private fun renderData(dataSet: Pair<CreateCarConstants, CarDetailsBean>) {
        val constants = dataSet.first


        itemRegion.setUpRegionData(constants.data_source_region_list)

        itemColor.setUpColorData(
            constants.data_external_color_list,
            constants.data_interior_color_list
        )

        // 销售状态
        itemCarStatus.setUpData(constants.data_sales_status_list)
        itemSellLocation.setUpData(constants.data_sales_city)

        // 手续备注
        itemFormalities.setUpData(constants.data_formalities_comment_list)

        // 排放
        itemEmission.setUpData(constants.data_emission_standard_list)

        // 车源备注
        itemRemark.setUpTagData(constants.data_comment)

        // A null or empty car id means a new car. In that case the form keeps the option lists and
        // gets no preset values.
        if (mViewModel.mCarId.isNullOrEmpty()) {
            return
        }
        val carData = dataSet.second

        itemRegion.defaultValue = carData.data_source_region

        // The guide price is passed along with the brand, series and model, so the brand item can
        // hold it together with the selection.
        itemBrand.defaultValue = ItemBrand.BrandModel(
            brand = carData.data_brand_name,
            brandId = carData.data_brand_id,
            series = carData.data_series_name,
            seriesId = carData.data_series_id,
            model = carData.data_model_name,
            modelId = carData.data_model_id,
            guidePrice = carData.data_guide_price_full
        )

        itemColor.defaultValue = ItemColor.ColorModel(
            outerColor = carData.data_external_color,
            innerColor = carData.data_interior_color
        )
        // The price item gets the price, its type, the full guide price and the type value all at
        // once, not through defaultValue.
        itemPrice.setUpDefaultData(carData.data_price, carData.data_price_type, carData.data_guide_price_full, carData.data_price_type_value)
        itemValidPeriod.defaultValue = carData.data_car_validity
        itemCarStatus.defaultValue = carData.data_sales_status
        itemSrcLocation.defaultValue = carData.data_car_location
        itemSellLocation.defaultValue = carData.data_sales_city
        itemFormalities.defaultValue = carData.data_formalities_comment
        itemEmission.defaultValue = carData.data_emission_standard
        itemConfiguration.defaultValue = carData.data_model_param_item

        // The stored comment string is split on commas into tags, so "a,b" becomes ["a","b"]. If
        // the split throws, an empty tag list is used.
        itemRemark.defaultValue = CreateCarRemarkData(
            carData.data_remark, try {
                carData.data_comment.split(",")
            } catch (e: Exception) {
                emptyList()
            }
        )

        itemImage.defaultValue = carData.data_image_list
    }

    /**
     * Subscribes to the view model's upload streams: start, failure, success, progress and
     * completion. Each event is passed to itemImage on the main thread.
     */
    private fun initUploadCallback() {

        mViewModel.observeStartTask()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                itemImage.onUploadStart(it)
            }

        mViewModel.observeFailedTask()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                itemImage.onUploadFailed(it.source, it.error)
            }

        mViewModel.observeSuccessTask()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                itemImage.onUploadSuccess(it.source, it.result!!)
            }

        mViewModel.observeUploadProgress()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                itemImage.onUploadInProgress(it.first, it.second)
            }

        mViewModel.observeCompleteState()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // A toast is shown when the second value of the completion pair is not empty. Then
                // the completion is passed to itemImage in either case.
                if (it.second.isNotEmpty()) {
                    ToastUtils.showShort("图片上传失败, 请重试")
                }
                itemImage.onUploadComplete(it.first, it.second)
            }
    }

}
