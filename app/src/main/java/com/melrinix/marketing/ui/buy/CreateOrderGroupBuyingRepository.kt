/*
 * Group-buying implementation of ICreateOrderRepository: it fetches car details and creates orders
 * through ApiGroup. Each raw Retrofit response goes through a parser that emits the body or an
 * error.
 */
package com.melrinix.marketing.ui.buy

import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.model.CreateOrderModel
import com.melrinix.marketing.net.ApiGroup
import com.melrinix.marketing.ui.create.CarCreateType
import io.reactivex.Single

class CreateOrderGroupBuyingRepository : ICreateOrderRepository {

    override fun getCarDetailInfo(id: String): Single<CarDetailShow> {
        return ApiGroup.getGroupBuyingCarDetailForOrder(id)
            .flatMap(GroupBuyingCarDetailParser)
    }

    /**
     * The type argument is not used; every group-buying order goes to the same endpoint.
     */
    override fun createOrder(type: CarCreateType, params: Map<String, Any>): Single<CreateOrderModel> {
        return ApiGroup.createGroupBuyingOrder(params)
            .flatMap(GroupBuyingCreateOrderParser)
    }
}
