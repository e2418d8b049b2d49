/*
 * Builds the basic-details page for a car source. It lays out a fixed list of input items and
 * loads their option lists from the shared view model's data stream. When a car id is present, it
 * also prefills saved values. On commit it validates each item in order, copies each item's params
 * into the view model and advances to the next step. Changing the region clears the brand,
 * formalities and model description, and brand and description read the current region through one
 * shared lambda.
 */
package com.melrinix.marketing.ui.create.page

import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import com.melrinix.marketing.R
import com.melrinix.marketing.model.CarDetailsBean
import com.melrinix.marketing.ui.create.CarActionType
import com.melrinix.marketing.ui.create.CreateCarViewModel
import com.melrinix.marketing.ui.create.CreateItemLinearLayout
import com.melrinix.marketing.ui.create.item.ItemBrand
import com.melrinix.marketing.ui.create.item.ItemCamera
import com.melrinix.marketing.ui.create.item.ItemCarStatusOld
import com.melrinix.marketing.ui.create.item.ItemColor
import com.melrinix.marketing.ui.create.item.ItemDate
import com.melrinix.marketing.ui.create.item.ItemFormalities
import com.melrinix.marketing.ui.create.item.ItemGuarantee
import com.melrinix.marketing.ui.create.item.ItemLocation
import com.melrinix.marketing.ui.create.item.ItemModelParam
import com.melrinix.marketing.ui.create.item.ItemPriceW
import com.melrinix.marketing.ui.create.item.ItemRegion
import com.melrinix.marketing.ui.create.item.ItemRemark
import com.melrinix.marketing.ui.create.item.ItemVin
import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseFragment
import com.uber.autodispose.AutoDispose

@Deprecated("发车改版")
class CreateBasicFragment : BaseFragment() {

    /**
     * Obtained from the activity in initView, so params collected here live in the view model
     * shared by the activity's pages; it is lateinit, so reading it before initView throws.
     */
    private lateinit var mViewModel: CreateCarViewModel

    // 车源归属地
    private val itemRegion = ItemRegion()

    // 品牌车系车型选择
    private val itemBrand = ItemBrand()

    // 内外饰颜色选择
    private val itemColor = ItemColor()

    // 车辆状态选择
    private val itemCarStatus = ItemCarStatusOld()

    // 价格输入
    private val itemPrice = ItemPriceW()

    // 质保输入
    private val itemGuarantee = ItemGuarantee()

    // 车架号、发动机号
    private val itemVin = ItemVin()

    // 生产日期
    private val itemDate = ItemDate()

    // 库位
    private val itemLocation = ItemLocation()

    // 手续齐全情况描述
    private val itemFormalities = ItemFormalities()

    // 款型说明
    private val itemDescription = ItemModelParam()

    // 拍照方式
    private val itemCamera = ItemCamera()

    // 发车备注
    private val itemRemark = ItemRemark()

    /**
     * This order is both the on-screen order given to setUpItems and the validation order in
     * commitBasicParams, so the earliest invalid item in this list stops the commit.
     */
    private val items =
        listOf(
            itemRegion,
            itemBrand,
            itemColor,
            itemPrice,
            itemCarStatus,
            itemFormalities,
            itemDescription,
            itemCamera,
            itemGuarantee,
            itemVin,
            itemLocation,
            itemDate,
            itemRemark,
        )

    override fun getLayoutId(): Int = R.layout.fragment_create_basic

    override fun getMultiStateReplaceView(): View? = null

    override fun initView(parentView: View) {
        mViewModel = ViewModelProvider(requireActivity()).get(CreateCarViewModel::class.java)
        val layoutItems = parentView.findViewById<CreateItemLinearLayout>(com.example.parallel_import_car.R.id.layout_items)
        val btnCommit = parentView.findViewById<Button>(R.id.btn_commit_params)

        layoutItems.setUpItems(items)

        // Called before subscribing to the data stream, so the region listener and monitor are in
        // place before renderData fills any values.
        bindRegionAndBrand()

        btnCommit.text = "选择上架优选车源和C端商城"
        btnCommit.click(scopeProvider) { commitBasicParams() }

        // Emissions are moved to the main thread and the subscription is disposed through the
        // fragment's scopeProvider.
        mViewModel.observeDataSubject()
                .toMain()
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe {
                    renderData(it)
                }
    }

    override fun initData() {
    }

    /**
     * Each item is validated and its params merged in turn; a failing item returns without calling
     * nextStep, and params merged from earlier items stay in mViewModel.params, where later
     * commits overwrite the same keys.
     */
    private fun commitBasicParams() {
        for (item in items) {
            if (item.validation()) {
                mViewModel.params.putAll(item.getParams())
            } else {
                return
            }
        }

        // With a car id, EDIT sends it as data_id and COPY as data_copy_car_source_id; any other
        // action type adds neither key.
        if (mViewModel.mCarId != null) {
            if (mViewModel.actionType == CarActionType.EDIT) {
                mViewModel.putParams("data_id" to mViewModel.mCarId!!)
            } else if (mViewModel.actionType == CarActionType.COPY) {
                mViewModel.putParams("data_copy_car_source_id" to mViewModel.mCarId!!)
            }
        }

        // Reached only when every item in items passed validation.
        mViewModel.nextStep()
    }

    /**
     * 车系车型 跟随 车源归属地
     */
    private fun bindRegionAndBrand() {
        // Only a true flag resets the dependent items: brand gets an empty BrandModel and
        // formalities and description get empty strings; false leaves them as they are.
        itemRegion.regionChangedListener = {
            if (it) {
                itemBrand.defaultValue = ItemBrand.BrandModel()
                itemFormalities.defaultValue = ""
                itemDescription.defaultValue = ""
            }
        }

        // Reads itemRegion.value on every call instead of capturing it once, so brand and
        // description always see the region currently selected.
        val regionMonitor: () -> String = {
            itemRegion.value
        }

        itemBrand.regionMonitor = regionMonitor
        itemDescription.regionMonitor = regionMonitor
    }

    /**
     * first carries the option lists shown by the items; second carries the saved car details used
     * for prefilling.
     */
    private fun renderData(pair: Pair<CreateCarConstants, CarDetailsBean>) {
        val constants = pair.first

        // 车源归属
        itemRegion.setUpRegionData(constants.data_source_region_list)
        // 颜色
        itemColor.setUpColorData(constants.data_external_color_list, constants.data_interior_color_list)
        // 质保情况
        itemGuarantee.setEnable(constants.data_is_platform_protection == "1")
        // 车辆状态
        itemCarStatus.serUpStatusData(constants.data_sales_status_list, constants.data_emission_standard_list, constants.data_selling_vehicles_list)
        // 拍照方式
        itemCamera.setUpCameraData(constants.data_camera_device_list)

        // Defaults are applied only when mCarId is neither null nor empty, so a new car gets the
        // option lists but no prefilled values.
        if (!mViewModel.mCarId.isNullOrEmpty()) {
            pair.second.apply {
                // 车源归属
                itemRegion.setDefaultValue(data_source_region)
                // 品牌车系车型
                itemBrand.defaultValue = ItemBrand.BrandModel(data_brand_name, data_brand_id, data_series_name, data_series_id, data_model_name, data_model_id)
                // 颜色
                itemColor.defaultValue = ItemColor.ColorModel(data_external_color, data_interior_color)
                // 价格
                itemPrice.defaultValue = data_price
                // 质保
                itemGuarantee.defaultValue = data_is_platform_protection
                // 车架号、发动机号
                itemVin.defaultValue = data_vin_number
                // 生产日期
                itemDate.defaultValue = data_date_in_production
                // 库位
                itemLocation.defaultValue = data_car_location
                // 手续齐全情况
                itemFormalities.defaultValue = data_formalities_comment
                // 款型说明
                itemDescription.defaultValue = data_model_param_item
            }
        }
    }
}
