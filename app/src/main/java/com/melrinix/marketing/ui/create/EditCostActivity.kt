/*
 * Loads the cost record of one car source, fills the form items with it, and submits the edited
 * values. The id comes from the intent extra and is stored in mId by initView. initData then uses
 * it to load the record, and commit uses it to submit. Every field goes through the items list:
 * the layout renders that list, and commit validates it in order before it sends a single request.
 */
package com.melrinix.marketing.ui.create

import android.content.Context
import android.widget.TextView

import com.melrinix.marketing.R
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.ui.create.item.ItemCostFinancialPrice
import com.melrinix.marketing.ui.create.item.ItemCostHallName
import com.melrinix.marketing.ui.create.item.ItemCostHallPrice
import com.melrinix.marketing.ui.create.item.ItemCostWarehouseName
import com.melrinix.marketing.ui.create.item.ItemCostWarehousePrice
import com.melrinix.marketing.ui.create.item.ItemFinancialEndDate
import com.melrinix.marketing.ui.create.item.ItemFinancialStartDate
import com.melrinix.marketing.ui.create.item.ItemHandlingPrice
import com.melrinix.marketing.ui.create.item.ItemMoveType
import com.melrinix.marketing.ui.create.item.ItemSpace
import com.melrinix.marketing.ui.source.CostRecordActivity
import com.melrinix.marketing.ui.source.model.CostInfo
import com.melrinix.marketing.event.EventCarStatus
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.ext.RxSchedulers
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.AutoDispose

import io.reactivex.Single

import kotlinx.android.synthetic.main.activity_edit_cost.*

import org.jetbrains.anko.internals.AnkoInternals

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

class EditCostActivity : BaseActivity() {

    /**
     * Car source id. It stays empty until initView reads the "id" extra, and it stays empty when
     * that extra is missing or null.
     */
    var mId = ""

    private val itemMoveType = ItemMoveType()
    private val itemSpace = ItemSpace()
    private val itemCostHallName = ItemCostHallName()
    private val itemCostHallPrice = ItemCostHallPrice()
    private val itemCostWarehouseName = ItemCostWarehouseName()
    private val itemCostWarehousePrice = ItemCostWarehousePrice()
    private val itemCostFinancialPrice = ItemCostFinancialPrice()
    private val itemFinancialStartDate = ItemFinancialStartDate()
    private val itemFinancialEndDate = ItemFinancialEndDate()
    private val itemHandlingPrice = ItemHandlingPrice()

    /**
     * This order sets both the on-screen order and the order in which commit validates the items
     * and merges their parameters.
     */
    private val items = listOf(
        itemMoveType,
        itemSpace,
        itemCostHallName,
        itemCostHallPrice,
        itemCostWarehouseName,
        itemCostWarehousePrice,
        itemCostFinancialPrice,
        itemFinancialStartDate,
        itemFinancialEndDate,
        itemHandlingPrice
    )

    override fun getToolbarTitle() = "修改车辆状态"

    override fun getMultiStateReplaceView() = null

    override fun getLayoutId() = R.layout.activity_edit_cost

    override fun initView() {
        val id = intent.getStringExtra("id")
        mId = id ?: ""
        initToolbar {
            // The first right toolbar slot is cast to TextView, relabelled and made visible. It
            // opens the cost record screen for the same mId.
            right1 {
                (this as TextView).text = "移动记录"
                setViewVisible()
                setOnClickListener {
                    CostRecordActivity.start(this@EditCostActivity, mId)
                }
            }
        }
        layout_items.setUpItems(items)
        btn_commit.click(scopeProvider) {
            commit()
        }
    }

    /**
     * Builds the request map on the io scheduler, then sends it from the main thread. No request
     * is sent unless every item validates.
     */
    private fun commit() {
        Single.just(items)
            .subscribeOn(RxSchedulers.io)
            .map {
                // carSourceId goes in first, so an item whose getParams returns that key would
                // overwrite it through putAll. When two items share a key, the later item's value
                // is kept.
                val params = hashMapOf<String, Any>()
                params.put("carSourceId", mId)
                it.forEach { c ->
                    if (c.validation()) {
                        params.putAll(c.getParams())
                    } else {
                        // Throwing stops forEach at the first invalid item, so later items are
                        // neither validated nor read. The error handler below only prints the
                        // stack trace.
                        throw MxHttpException("")
                    }
                }
                params
            }
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // The add request starts only after the map step has succeeded, and its loading
                // dialog is shown on subscribe.
                Api.addCarCost(it)
                    .parseIgnoreResult()
                    .toMain()
                    .doOnSubscribe { showLoadingDialog() }
                    .`as`(AutoDispose.autoDisposable(scopeProvider))
                    .subscribe({
                        MxGlobal.bus.post(EventCarStatus())
                        dismissDialog()
                        ToastUtils.showShort("提交成功")
                        finish()
                    }, { e ->
                        showErrorDialog(e.handlerErrorInfo())
                    })
            }, { e ->
                e.printStackTrace()
            })
    }

    /**
     * Reads mId, so it relies on initView having run first. A successful response with no body
     * falls back to a CostInfo created by reflection, whose null fields become empty strings
     * below.
     */
    override fun initData() {
        Api.getCarCost(mId)
            .flatMap { response ->
                if (response.isSuccessful) {
                    Single.just(response.body() ?: CostInfo::class.java.newInstance())
                } else {
                    // A failed response becomes an error. With no error body, the fixed network
                    // message is used. Otherwise the body is parsed as ErrorBody JSON, and its
                    // message is used, or a fallback text when the message is null.
                    val error = response.errorBody()?.string()
                    if (error == null) {
                        Single.error<CostInfo>(MxHttpException("网络异常"))
                    } else {
                        val errorBody = Gson().fromJson(error, ErrorBody::class.java)
                        Single.error<CostInfo>(MxHttpException(errorBody.message ?: "出错了"))
                    }
                }
            }
            .toMain()
            .doOnSubscribe {
                showLoadingDialog()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                dismissDialog()
                // Only eight items get defaults here. itemMoveType and itemSpace keep the values
                // they start with.
                itemCostHallName.defaultValue = it.data_exhibition_hall_name ?: ""
                itemCostHallPrice.defaultValue = it.data_exhibition_hall_cost ?: ""
                itemCostWarehouseName.defaultValue = it.data_warehouse_name ?: ""
                itemCostWarehousePrice.defaultValue = it.data_warehouse_cost ?: ""
                itemCostFinancialPrice.defaultValue = it.data_financial_cost ?: ""
                // Only the first 10 characters are kept; shorter values are used as they are
                itemFinancialStartDate.defaultValue = try {
                    it.data_financial_start_time?.substring(0, 10) ?: ""
                } catch (e: Exception) {
                    it.data_financial_start_time ?: ""
                }
                // For example, a 19-character value keeps its first 10 characters. An 8-character
                // value makes substring throw, so it is kept whole.
                itemFinancialEndDate.defaultValue = try {
                    it.data_financial_end_time?.substring(0, 10) ?: ""
                } catch (e: Exception) {
                    it.data_financial_end_time ?: ""
                }
                itemHandlingPrice.defaultValue = it.data_service_fee ?: ""
                // Shown only after the defaults are set. The popup comes from dialog_edit_cost and
                // has an empty click listener on btn_see.
                QuickPopupBuilder.with(this)
                    .contentView(R.layout.dialog_edit_cost)
                    .config(
                        QuickPopupConfig()
                            .withClick(com.example.parallel_import_car.R.id.btn_see, {}, true)
                    ).show()

            }, { e ->
                showErrorDialog(e.handlerErrorInfo())
            })
    }

    companion object {

        /**
         * Passes id as the "id" extra. A null id leaves mId empty in initView.
         */
        fun start(context: Context, id: String?) {
            AnkoInternals.internalStartActivity(context, EditCostActivity::class.java, arrayOf("id" to id))
        }
    }
}
