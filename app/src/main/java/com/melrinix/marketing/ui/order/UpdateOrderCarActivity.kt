/*
 * Screen for editing an order's car colours, prices and VIN. initData loads the constants and the
 * order detail, zips them, and renderInfo fills the four items with choices and current values.
 * commit validates each item in list order, merges their params with the order code and sends one
 * update. On success it posts refresh events and closes.
 */
package com.melrinix.marketing.ui.order

import android.content.Context
import android.view.View
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.event.OrderEvent
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.create.base.CreateItem
import com.melrinix.marketing.ui.create.item.ItemColor
import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.melrinix.marketing.ui.order.items.ItemColorOrder
import com.melrinix.marketing.ui.order.items.ItemFinalPriceOrder
import com.melrinix.marketing.ui.order.items.ItemPriceOrder
import com.melrinix.marketing.ui.order.items.ItemVinOrder
import com.melrinix.marketing.ui.order2.OrderDetailBean
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_update_order_car.*
import org.jetbrains.anko.startActivity

class UpdateOrderCarActivity : BaseActivity() {
    /**
     * Comes from the launching intent. It is null if the extra is missing, and then commit sends
     * no outTradeNo and the detail request gets null.
     */
    private var mOrderCode: String? = null

    companion object {
        /**
         * Passes the order code under the "code" extra that initView reads back.
         */
        fun start(context: Context, id: String) {
            context.startActivity<UpdateOrderCarActivity>("code" to id)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_update_order_car

    override fun getToolbarTitle(): String = "修改车辆信息"

    private val itemColor: ItemColorOrder = ItemColorOrder()
    private val itemPriceW: ItemPriceOrder = ItemPriceOrder()
    private val itemFinalPrice: ItemFinalPriceOrder = ItemFinalPriceOrder()
    private val itemVin: ItemVinOrder = ItemVinOrder()
    /**
     * These are the same instances that renderInfo fills, and commit walks this list in this
     * order.
     */
    private val items: List<CreateItem<*>> = listOf(
        itemColor,
        itemPriceW,
        itemFinalPrice,
        itemVin
    )

    override fun initView() {
        // initData reads this field for the detail request, so it has to be set before initData
        // runs.
        mOrderCode = intent.getStringExtra("code")
        layout_items.setUpItems(items)

        btn_cancel.setOnClickListener {
            finish()
        }

        btn_commit.click(scopeProvider) {
            commit()
        }
    }


    private fun commit() {
        val result = HashMap<String, Any>()
        mOrderCode?.let {
            result["outTradeNo"] = it
        }
        // The first failing item ends commit without a request, and later items are not checked. A
        // key repeated by a later item overwrites the earlier value.
        for (item in items) {
            if (!item.validation()) {
                return
            }
            result.putAll(item.getParams())
        }

        Api.updateOrderCar(result)
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe { showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // The loading dialog shown on subscribe is dismissed before the events are posted
                // and the screen closes.
                dismissDialog()

                // notify order screens to refresh
                MxGlobal.bus.post(OrderEvent())
                MxGlobal.bus.post(EventOrderInfo())

                finish()
            }, { e ->
                showErrorDialog(e.handlerErrorInfo())
            })


    }

    override fun initData() {
        // zip emits only once both sources have emitted. The detail Single is turned into an
        // Observable to fit. An error from either source fails the whole load and shows the error
        // dialog.
        Observable.zip(
            Api.getCreateConstants(1, "")
                .flatMap(ConstantsResponseMapper),
            ApiOrder.getOrderDetail(mOrderCode)
                .flatMap(DetailResponseMapper)
                .toObservable(),
            ConstantDetailZipper
        )
            .toMain()
            .doOnSubscribe {
                showLoadingDialog()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                dismissDialog()
                renderInfo(it)
            }, { e ->
                showErrorDialog(e.handlerErrorInfo())
            })
    }

    private fun renderInfo(info: Pair<CreateCarConstants, OrderDetailBean>) {
        // The colour lists from the constants are handed to the colour item before the order's
        // current colours are applied as its default.
        info.first.let {
            itemColor.setUpColorData(
                outerlist = it.data_external_color_list,
                innerList = it.data_interior_color_list
            )
        }
        info.second.let {
            itemColor.setDefaultValue(
                ItemColor.ColorModel(
                    outerColor = it.data_external_color,
                    innerColor = it.data_interior_color
                )
            )
            itemPriceW.setDefaultValue(it.data_price)
            itemVin.setDefaultValue(it.data_vin_number)
            itemFinalPrice.setDefaultValue(it.data_final_price)
        }
    }

    override fun getMultiStateReplaceView(): View? = null
}
