/*
 * Builds a vehicle-info form page from a fixed list of item widgets, fills their choices and any
 * saved values from the shared view model's data stream, and on commit validates the items in list
 * order and copies their params into the view model. Region selection is wired to brand,
 * formalities and description items so that a region change clears them and they read the current
 * region on demand. A valid commit tags the params with the car id for edit or copy, then calls
 * nextStep on the view model.
 */
package com.melrinix.marketing.ui.create.page

import android.view.View
import android.widget.Button

import androidx.lifecycle.ViewModelProvider

import com.melrinix.marketing.model.CarDetailsBean
import com.melrinix.marketing.ui.create.CarActionType
import com.melrinix.marketing.ui.create.CreateCarViewModel
import com.melrinix.marketing.ui.create.CreateItemLinearLayout
import com.melrinix.marketing.ui.create.base.CreateItem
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
import com.melrinix.marketing.ui.create.item.ItemSelfPrice
import com.melrinix.marketing.ui.create.item.ItemVin
import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.melrinix.marketing.ui.create.state.CreateMediaType
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseFragment
import com.uber.autodispose.AutoDispose

/**
 * 自营车辆类型 基本信息
 */
@Deprecated("发车改版")
class CreateSelfSupportFragment : BaseFragment() {
    /**
     * Scoped to the host activity and assigned in initView, so it is the same instance other pages
     * of this flow see; touching it before initView throws.
     */
    private lateinit var mViewModel: CreateCarViewModel

    private val itemRegion = ItemRegion()
    private val itemBrand = ItemBrand()
    private val itemColor = ItemColor()
    private val itemCarStatus = ItemCarStatusOld()
    private val itemPrice = ItemPriceW()
    private val itemSelfPrice = ItemSelfPrice()
    private val itemGuarantee = ItemGuarantee()
    private val itemVin = ItemVin()
    private val itemDate = ItemDate()
    private val itemLocation = ItemLocation()
    private val itemFormalities = ItemFormalities()
    private val itemDescription = ItemModelParam()
    private val itemCamera = ItemCamera()
    private val itemRemark = ItemRemark()

    /**
     * Order here is the order commitBasicParams validates in, so the first failing item in this
     * sequence is the one that stops a commit.
     */
    private val items = listOf<CreateItem<*>>(itemRegion, itemBrand, itemColor, itemPrice, itemSelfPrice, itemCarStatus, itemFormalities, itemDescription, itemCamera, itemGuarantee, itemVin, itemLocation, itemDate, itemRemark)

    override fun getLayoutId(): Int = com.melrinix.marketing.R.layout.fragment_create_basic

    //Fragment默认参数
    override fun getMultiStateReplaceView(): View? = null
    override fun initData() {}

    override fun initView(parentView: View) {
        mViewModel = ViewModelProvider(requireActivity()).get(CreateCarViewModel::class.java)
        val itemLinearLayout: CreateItemLinearLayout =
            parentView.findViewById(com.example.parallel_import_car.R.id.layout_items)
        val btnCommit: Button = parentView.findViewById(com.melrinix.marketing.R.id.btn_commit_params)
        itemLinearLayout.setUpItems(items)
        // Listeners are attached before the data subscription below, so the first region value set
        // by renderData already goes through them.
        bindRegionAndBrand()

        btnCommit.text = "上传车辆图片视频"
        // The media type is switched to SOURCE before validation, so it stays switched even when
        // commitBasicParams returns early.
        btnCommit.click(scopeProvider) {
            mViewModel.changeMediaType(CreateMediaType.SOURCE)
            commitBasicParams()
        }

        // Each emission is delivered on the main thread and the subscription is disposed through
        // scopeProvider.
        mViewModel.observeDataSubject()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                renderData(it)
            }
    }

    private fun commitBasicParams() {
        // Each valid item merges its params into the shared map; at the first invalid item the
        // method returns without nextStep, leaving params from items already checked in the map.
        for (item in items) {
            if (item.validation()) {
                mViewModel.params.putAll(item.params)
                // Both flags are written as "0" after every valid item, so they are present
                // whenever at least the first item passes.
                mViewModel.params["data_is_special_car"] = "0"
                mViewModel.params["data_is_show_port_car_list"] = "0"
                continue
            } else return
        }
        // A null id leaves the params unchanged; an id with EDIT adds data_id, with COPY adds
        // data_copy_car_source_id, and any other action type adds nothing. For example, EDIT with
        // id "42" puts data_id = "42".
        if (mViewModel.mCarId == null) {
        } else {
            if (mViewModel.actionType == CarActionType.EDIT) {
                val mCarId = mViewModel.mCarId!!
                mViewModel.putParams("data_id" to mCarId)
            } else if (mViewModel.actionType == CarActionType.COPY) {
                val mCarId = mViewModel.mCarId!!
                mViewModel.putParams("data_copy_car_source_id" to mCarId)
            }
        }
        mViewModel.nextStep()
    }

    private fun bindRegionAndBrand() {
        // When the listener gets true, the region-dependent brand, formalities and description
        // values are reset to empty.
        itemRegion.regionChangedListener = {
            if (it) {
                itemBrand.setDefaultValue(ItemBrand.BrandModel())
                itemFormalities.setDefaultValue("")
                itemDescription.setDefaultValue("")
            }
        }
        // These lambdas read the region when they are invoked, not when bound, so they always see
        // the current selection.
        itemBrand.regionMonitor = { itemRegion.getValue() }
        itemDescription.regionMonitor = { itemRegion.getValue() }
    }

    /**
     * The pair's first value supplies option lists and the second the saved car details; option
     * lists are loaded for every emission, saved values only when a car id is present.
     */
    private fun renderData(it: Pair<CreateCarConstants, CarDetailsBean>) {
        val data = it.first
        itemRegion.setUpRegionData(data.data_source_region_list)
        itemColor.setUpColorData(
            data.data_external_color_list,
            data.data_interior_color_list
        )
        // The guarantee item is enabled only when the flag is exactly "1"; any other value,
        // including null, disables it.
        itemGuarantee.setEnable(data.data_is_platform_protection == "1")
        itemCarStatus.serUpStatusData(
            data.data_sales_status_list,
            data.data_emission_standard_list,
            data.data_selling_vehicles_list
        )
        itemCamera.setUpCameraData(data.data_camera_device_list)
        val mCarId = mViewModel.mCarId
        // Unlike the null check in commitBasicParams, an empty id here also skips filling saved
        // values.
        if (!mCarId.isNullOrEmpty()) {
            val default = it.second
            itemRegion.setDefaultValue(default.data_source_region)
            itemBrand.setDefaultValue(
                ItemBrand.BrandModel(
                    default.data_brand_name,
                    default.data_brand_id,
                    default.data_series_name,
                    default.data_series_id,
                    default.data_model_name,
                    default.data_model_id
                )
            )
            itemColor.setDefaultValue(
                ItemColor.ColorModel(
                    default.data_external_color,
                    default.data_interior_color
                )
            )
            itemPrice.setDefaultValue(default.data_price)
            itemSelfPrice.setDefaultValue(default.data_purchase_price)
            itemGuarantee.setDefaultValue(default.data_is_platform_protection)
            itemVin.setDefaultValue(default.data_vin_number)
            itemDate.setDefaultValue(default.data_date_in_production)
            itemLocation.setDefaultValue(default.data_car_location)
            itemFormalities.setDefaultValue(default.data_formalities_comment)
            // The description item is filled from data_model_param_item, matching the
            // ItemModelParam type it is declared with.
            itemDescription.setDefaultValue(default.data_model_param_item)
        }
    }
}
