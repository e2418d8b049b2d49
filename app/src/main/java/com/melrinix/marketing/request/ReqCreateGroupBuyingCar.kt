/*
 * Builds the request for creating or editing a group-buying car; every field is a String, and id
 * is left null on create and set only by edit.
 */
package com.melrinix.marketing.request

//mall createGroupBuyingCar
data class ReqCreateGroupBuyingCar(
    val carSourceId: String,
    val remark: String,
    val startTime: String,
    val endTime: String,
    val price: String,
    val carAmount: String,
    val isPriceHide: String,
    val id: String? = null
) {
    companion object {
        //创建拼车
        fun create(
            carId: String,
            remark: String,
            startTime: String,
            endTime: String,
            price: String,
            carCount: String,
            isHidePrice: String
        ): ReqCreateGroupBuyingCar {
            // Arguments are positional, so carCount fills carAmount and isHidePrice fills
            // isPriceHide; id keeps its null default.
            return ReqCreateGroupBuyingCar(carId,remark,startTime,endTime,price,carCount,isHidePrice)
        }
        //修改拼车
        fun edit(
            id: String,
            carId: String,
            remark: String,
            startTime: String,
            endTime: String,
            price: String,
            carCount: String,
            isHidePrice: String
        ): ReqCreateGroupBuyingCar {
            // id goes last to match the constructor's final parameter.
            return ReqCreateGroupBuyingCar(carId,remark,startTime,endTime,price,carCount,isHidePrice,id)
        }
    }
}
