/*
 * Shows the optional cost-accounting section of the car creation flow and passes its values to the
 * CreateCarViewModel shared with the activity. initView reads the action type, builds the item
 * list unless editing, wires the commit button and subscribes to the view model's data stream. On
 * commit, each item's params are merged into the view model's costParams before commit() runs.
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
import com.melrinix.marketing.ui.create.item.ItemCostFinancialPrice
import com.melrinix.marketing.ui.create.item.ItemCostHallName
import com.melrinix.marketing.ui.create.item.ItemCostHallPrice
import com.melrinix.marketing.ui.create.item.ItemCostWarehouseName
import com.melrinix.marketing.ui.create.item.ItemCostWarehousePrice
import com.melrinix.marketing.ui.create.item.ItemFinancialEndDate
import com.melrinix.marketing.ui.create.item.ItemFinancialStartDate
import com.melrinix.marketing.ui.create.item.ItemHandlingPrice
import com.melrinix.marketing.ui.create.item.ItemTitle
import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseFragment
import com.uber.autodispose.AutoDispose

/**
 * 特殊属性
 */
class CreateSpecialFragment : BaseFragment() {
    /**
     * Taken from the activity's ViewModelProvider, so other pages of the same activity share this
     * instance. It is set in initView and must not be used before that.
     */
    private lateinit var mViewModel: CreateCarViewModel
    /**
     * Null when the argument is missing. Only EDIT changes behaviour; any other value, null
     * included, shows and submits the cost items.
     */
    private var actionType: CarActionType? = null

    //成本核算
    private val itemCostTitle = ItemTitle("成本核算", "将为您提供有效的经营依据（您可选填）")
    private val itemCostHallName = ItemCostHallName()
    private val itemCostHallPrice = ItemCostHallPrice()
    private val itemCostWarehouseName = ItemCostWarehouseName()
    private val itemCostWarehousePrice = ItemCostWarehousePrice()
    private val itemCostFinancialPrice = ItemCostFinancialPrice()
    private val itemFinancialStartDate = ItemFinancialStartDate()
    private val itemFinancialEndDate = ItemFinancialEndDate()
    private val itemHandlingPrice = ItemHandlingPrice()
    /**
     * Items are laid out and their params merged in this order. The title item is included, so its
     * getParams result is merged too.
     */
    private val costList = listOf<CreateItem<String>>(
        itemCostTitle,
        itemCostHallName,
        itemCostHallPrice,
        itemCostWarehouseName,
        itemCostWarehousePrice,
        itemCostFinancialPrice,
        itemFinancialStartDate,
        itemFinancialEndDate,
        itemHandlingPrice
    )

    override fun getLayoutId(): Int {
        return R.layout.fragment_create_special
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun initData() {
    }

    override fun initView(parentView: View) {
        actionType =
            arguments?.getSerializable("key_create_action_type") as CarActionType?
        mViewModel = ViewModelProvider(requireActivity()).get(CreateCarViewModel::class.java)
        //结构设置
        val llItems = parentView.findViewById<CreateItemLinearLayout>(com.example.parallel_import_car.R.id.layout_items)
        val btnCommit = parentView.findViewById<Button>(R.id.btn_commit_params)

        // When editing, the layout gets no items and commitSpecialParams skips them as well, so
        // these two checks must stay in step.
        if (actionType != CarActionType.EDIT) {
            llItems.setUpItems(ArrayList<CreateItem<String>>().apply {
                addAll(costList)
            })
        }

        click(btnCommit, scopeProvider) {
            commitSpecialParams()
        }

        // Results arrive on the main thread, and the subscription is disposed with scopeProvider.
        mViewModel.observeDataSubject().toMain().`as`(
            AutoDispose.autoDisposable(scopeProvider)
        ).subscribe { renderData(it) }
    }

    private fun commitSpecialParams() {
        if (actionType != CarActionType.EDIT) {
            for (item in costList) {
                // putAll overwrites existing keys, so a later item wins on a duplicate key.
                // costParams is not cleared here, so values from an earlier commit remain unless
                // they are replaced.
                mViewModel.costParams.putAll(item.getParams())
            }
        }

        mViewModel.commit()
    }

    private fun renderData(pair: Pair<CreateCarConstants, CarDetailsBean>) {
        val constant = pair.first
        // Nothing is rendered while the car id is null or empty.
        if (mViewModel.mCarId.isNullOrEmpty()) {
            return
        }

        val bean = pair.second
    }
}
