/*
 * Form item for vehicle status that collects a sales status, emission standard, stock count and
 * optional sale city from CreateCarStatusActivity and keeps them in one CarStatus. Option lists
 * are loaded through serUpStatusData before a click. onItemClicked registers a static callback on
 * the activity and then starts it with those lists and the current values, so the reply writes
 * back into status and the summary text. release clears that callback, and validation, getParams
 * and getValue all read the same status object.
 */
package com.melrinix.marketing.ui.create.item

import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.ui.create.CreateCarStatusActivity
import com.melrinix.marketing.ui.create.base.SelectSimpleItem

//车辆状态
class ItemCarStatusOld : SelectSimpleItem<ItemCarStatusOld.CarStatus>() {

    /**
     * Mutable holder written by the callback and setDefaultValue. itemStorage is kept as text and
     * defaults to "1" because onItemClicked converts it with toInt(), and a non-numeric value
     * would throw NumberFormatException there.
     */
    class CarStatus(
        var itemSalesStatus: String = "",
        var itemEmission: String = "",
        var itemStorage: String = "1",
        var itemSaleCity: String? = null,

    )

    private val status = CarStatus()
    private val saleList = arrayListOf<String>()
    private val emissionList = arrayListOf<String>()
    private val saleCityList = arrayListOf<String>()

    override fun getTitle(): String = "车辆状态"

    override fun isRequire(): Boolean = true

    override fun validation(): Boolean {
        // Only sales status and emission are checked; stock and sale city may stay at their
        // defaults.
        if (status.itemSalesStatus.isNotEmpty() && status.itemEmission.isNotEmpty()) {
            return true
        }
        ToastUtils.showShort(getHint())
        return false
    }

    override fun onItemClicked() {
        // The callback is registered before start so the activity's reply lands here. The city
        // goes second only when it is non-blank: A, B, 3 gives "A/B/3台", and with city C it gives
        // "A/C/B/3台".
        CreateCarStatusActivity.setStatusCallback { salesStatus, itemEmission, itemStorage, itemSaleCity ->
            status.itemSalesStatus = salesStatus
            status.itemEmission = itemEmission
            status.itemStorage = itemStorage.toString()
            status.itemSaleCity = itemSaleCity
            tvContent?.text = if(itemSaleCity.isNullOrBlank()){
                "$salesStatus/$itemEmission/${itemStorage}台"
            }else{
                "$salesStatus/$itemSaleCity/$itemEmission/${itemStorage}台"
            }
        }
        CreateCarStatusActivity.start(
            context,
            saleList,
            emissionList,
            saleCityList,
            status.itemSalesStatus,
            status.itemEmission,
            status.itemStorage.toInt(),
            status.itemSaleCity
        )
    }

    override fun setDefaultValue(data: CarStatus) {
        status.itemSalesStatus = data.itemSalesStatus
        status.itemEmission = data.itemEmission
        status.itemStorage = data.itemStorage
        status.itemSaleCity = data.itemSaleCity
        tvContent?.text = if(data.itemSaleCity.isNullOrBlank()){
            "${data.itemSalesStatus}/${data.itemEmission}/${data.itemStorage}台"
        }else{
            "${data.itemSalesStatus}/${data.itemSaleCity}/${data.itemEmission}/${data.itemStorage}台"
        }
    }

    /**
     * Returns the live instance, so later selections change what the caller holds.
     */
    override fun getValue(): CarStatus {
        return status
    }

    override fun getHint(): String {
        return "请选择车辆状态"
    }

    override fun getParams(): Map<String, Any> {
        // A null sale city is sent as an empty string, and stock is sent as its text form.
        return mapOf(
            "data_sales_status" to status.itemSalesStatus,
            "data_emission_standard" to status.itemEmission,
            "data_car_amount" to status.itemStorage,
            "data_selling_vehicles" to (status.itemSaleCity?:""),
        )
    }

    override fun release() {
        CreateCarStatusActivity.setStatusCallback(null)
    }

    fun serUpStatusData(
        saleList: List<String>,
        emissionList: List<String>,
        saleCityList: List<String>,
    ) {
        // Copies the caller's lists rather than keeping them, so later changes to those lists do
        // not reach the activity launch.
        this.saleList.clear()
        this.saleList.addAll(saleList)
        this.emissionList.clear()
        this.emissionList.addAll(emissionList)
        this.saleCityList.clear()
        this.saleCityList.addAll(saleCityList)
    }

}
