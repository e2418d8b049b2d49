/*
 * Shows a car-source form of create items in a CreateItemLinearLayout, backed by a
 * CreateCarViewModel shared with the activity. Each emission from the view model's data stream
 * fills the region, sales status and currency options. When a car id is set, it also loads the
 * car's current values into the items. On commit, items are validated in list order and their
 * params merged into the view model, the car id is added for edit or copy, and the view model
 * moves to the next step. Region and brand are linked so that a region change can clear the chosen
 * brand.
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
import com.melrinix.marketing.ui.create.base.CreateItem
import com.melrinix.marketing.ui.create.item.ItemBrand
import com.melrinix.marketing.ui.create.item.ItemCurrency
import com.melrinix.marketing.ui.create.item.ItemDescription
import com.melrinix.marketing.ui.create.item.ItemPrice
import com.melrinix.marketing.ui.create.item.ItemRegion
import com.melrinix.marketing.ui.create.item.ItemRemark
import com.melrinix.marketing.ui.create.item.ItemSalesStatus
import com.melrinix.marketing.ui.create.item.ItemStorage
import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseFragment
import com.uber.autodispose.AutoDispose

/**
 * 发车改版
 */
@Deprecated("发车改版")
class CreateAbroadFragment : BaseFragment() {
    private val itemBrand = ItemBrand()
    private val itemRegion = ItemRegion()
    private val itemSalesStatus = ItemSalesStatus(true)
    private val itemCurrency = ItemCurrency()
    private val itemPrice = ItemPrice()
    private val itemStorage = ItemStorage()
    private val itemDescription = ItemDescription(false)
    private val itemRemark = ItemRemark()
    /**
     * This list is passed to setUpItems and walked in the same order on commit, so it sets both
     * the layout and the validation order.
     */
    private val items: List<CreateItem<*>> = listOf(
        itemRegion,
        itemBrand,
        itemSalesStatus,
        itemCurrency,
        itemPrice,
        itemStorage,
        itemDescription,
        itemRemark
    )
    private lateinit var mViewModel: CreateCarViewModel
    override fun getLayoutId(): Int = R.layout.fragment_create_basic
    override fun getMultiStateReplaceView(): View? = null

    override fun initView(parentView: View) {
        // Scoped to the activity, so every fragment in that activity gets this same instance with
        // its params and car id.
        mViewModel = ViewModelProvider(requireActivity()).get(CreateCarViewModel::class.java)
        val layoutItems: CreateItemLinearLayout =
            parentView.findViewById(com.example.parallel_import_car.R.id.layout_items)
        val commitBtn: Button = parentView.findViewById(R.id.btn_commit_params)
        layoutItems.setUpItems(items)
        bindRegionAndBrand()
        commitBtn.text = "上传车辆图片"
        commitBtn.click(getScopeProvider()) {
            commitBasicParams()
        }

        // AutoDispose ties the subscription to getScopeProvider(), so it ends with that scope;
        // every emission runs renderData again.
        mViewModel.observeDataSubject()
            .toMain()
            .`as`(AutoDispose.autoDisposable(getScopeProvider()))
            .subscribe { renderData(it) }
    }

    override fun initData() {}

    /**
     * Stops at the first item that fails validation; params from items checked before it stay in
     * mViewModel.params.
     */
    private fun commitBasicParams() {
        for (item in items) {
            //校验是否通过
            if (!item.validation()) return
            //没有问题往参数里面放
            mViewModel.params.putAll(item.params)
        }

        // A null id, or an action type other than EDIT or COPY, adds no id param.
        mViewModel.mCarId?.let {
            when {
                mViewModel.actionType == CarActionType.EDIT -> {
                    mViewModel.putParams("data_id" to it)
                }
                mViewModel.actionType == CarActionType.COPY -> {
                    mViewModel.putParams("data_copy_car_source_id" to it)
                }
            }
        }

        // Reached only after every item in items has passed validation.
        mViewModel.nextStep()
    }

    private fun bindRegionAndBrand() {
        val region: ItemRegion = itemRegion
        val brand: ItemBrand = itemBrand

        // When the Boolean is true, the brand is reset to an empty BrandModel so a brand chosen
        // under the old region is not kept.
        region.regionChangedListener = {
            if (it) {
                brand.setDefaultValue(ItemBrand.BrandModel())
            }
        }
        // The lambda reads region.value each time brand calls it, so brand always sees the current
        // region, not the one at bind time.
        brand.regionMonitor = {
            region.value
        }
    }

    /**
     * Option lists are set on every emission, but default values only when mCarId is non-empty.
     * Brand is set after region, so any reset that region's listener fires happens before the
     * loaded brand is applied.
     */
    private fun renderData(pd: Pair<CreateCarConstants, CarDetailsBean>) {
        val constants = pd.first
        itemRegion.setUpRegionData(constants.data_source_region_list)
        itemSalesStatus.setUpSalesStatusData(constants.data_sales_status_list)
        itemCurrency.setUpCurrencyData(constants.data_currency_list)
        if (!mViewModel.mCarId.isNullOrEmpty()) {
            val carDetail = pd.second
            itemRegion.setDefaultValue(carDetail.data_source_region)
            itemBrand.setDefaultValue(
                ItemBrand.BrandModel(
                    carDetail.data_brand_name,
                    carDetail.data_brand_id,
                    carDetail.data_series_name,
                    carDetail.data_series_id,
                    carDetail.data_model_name,
                    carDetail.data_model_id
                )
            )
            itemPrice.setDefaultValue(carDetail.data_price)
            itemCurrency.setDefaultValue(carDetail.data_currency)
            itemStorage.setDefaultValue(carDetail.data_car_amount)
            itemSalesStatus.setDefaultValue(carDetail.data_sales_status)
            itemDescription.setDefaultValue(carDetail.data_model_param_item)
        }


    }

}
