/*
 * Abstracts ordering data: fetch a car's detail by id, or create an order from a create type and
 * parameter map, each as a Single.
 */
package com.melrinix.marketing.ui.buy

import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.model.CreateOrderModel
import com.melrinix.marketing.ui.create.CarCreateType

import io.reactivex.Single

interface ICreateOrderRepository {
    fun getCarDetailInfo(id: String): Single<CarDetailShow>

    fun createOrder(type: CarCreateType, params: Map<String, Any>): Single<CreateOrderModel>

}
