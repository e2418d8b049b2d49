/*
 * Single-car implementation of ICreateOrderRepository: it loads car details and creates orders,
 * choosing the endpoint and parser by CarCreateType.
 */
package com.melrinix.marketing.ui.buy

import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.model.CreateOrderModel
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.ui.create.CarCreateType
import io.reactivex.Single

class CreateOrderSimpleCarRepository : ICreateOrderRepository {

    override fun getCarDetailInfo(id: String): Single<CarDetailShow> {
        // The Observable-based parser is used here, and singleOrError narrows the stream to one
        // value, failing if it ends empty or emits more than once.
        return Api.getCarDetailShow(id, 0)
                .flatMap(SimpleCarCarDetailParser)
                .singleOrError()
    }

    override fun createOrder(type: CarCreateType, params: Map<String, Any>): Single<CreateOrderModel> {
        // The when expression has no else, so every CarCreateType value must have a branch here or
        // the code will not compile.
        return when(type) {
            CarCreateType.SIMPLE_SOURCE -> ApiOrder.createSimpleCarOrder(params).flatMap(SimpleCarCreateOrderParser)
            CarCreateType.JZB_SOURCE -> ApiOrder.createJzbCarOrder(params).flatMap(SimpleCarJzbCreateOrderParser)
        }
    }

}
