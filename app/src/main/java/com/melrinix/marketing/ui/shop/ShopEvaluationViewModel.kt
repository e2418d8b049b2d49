/*
 * Loads paged shop evaluations for the list base class and fetches the evaluation counts in the
 * same cycle. getList zips the page request with the count request. The zip function pushes the
 * new counts into a BehaviorSubject as a side effect and returns only the page. The subject starts
 * with all-zero counts, so observers get a value at once.
 */
package com.melrinix.marketing.ui.shop

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.shop.adapter.ShopEvaluation
import com.melrinix.marketing.ui.shop.adapter.ShopEvaluationNum
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

import java.util.HashMap

/**
 * 店铺评价信息
 */
class ShopEvaluationViewModel : BaseListViewModel<ShopEvaluation>() {

    /**
     * These are keys into the params map that getList reads.
     */
    companion object {
        const val EVA_PARAM_SHOP_ID = "id"
        const val EVA_PARAM_DEALER_TYPE = "dealerType"
        const val EVA_PARAM_PAGE_SIZE = "pageSize"
        const val EVA_PARAM_EVALUATION_TYPE = "evaType"
    }

    // 订阅评价数量变化, 初始值全是0
    private val evaCountSubject = BehaviorSubject
        .createDefault(ShopEvaCountShow(0.toString(), 0.toString(), 0.toString(), 0.toString(), 0.toString()))

    fun observeEvaCount(): Observable<ShopEvaCountShow> {
        // distinctUntilChanged drops a re-emission when a reload gives equal counts, using
        // ShopEvaCountShow's data-class equality.
        return evaCountSubject.hide().distinctUntilChanged()
    }

    // 列表数据和评价数量一起请求, 所以自定义列表加载的数据获取方法
    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<ShopEvaluation>> {
        // A missing page size defaults to 20 and a missing filter to 0. A non-numeric page size
        // makes toInt throw before any request is made.
        val pageSize = params[EVA_PARAM_PAGE_SIZE] ?: "20"
        val shopId = params[EVA_PARAM_SHOP_ID]
        val role = params[EVA_PARAM_DEALER_TYPE]
        val filterType = params[EVA_PARAM_EVALUATION_TYPE] ?: "0"

        val evaList = Api.getShopEvaluation(currentPage, pageSize.toInt(), shopId, role, filterType)
            .parsePage()

        val evaCount = Api.getShopEvaluationNum(shopId).flatMap(ShopEvaluationNumParser)

        // 从这儿把总的数量订阅分发出去, 列表的内容数据从方法返回
        return evaList.zipWith<ShopEvaluationNum, MxPage<ShopEvaluation>>(evaCount, {
                data: MxPage<ShopEvaluation>, num: ShopEvaluationNum ->
            val evaluation = evaCountSubject.value
                ?: throw NullPointerException("BehaviorSubject<${ShopEvaCountShow::class.java}> not contain value.")

            // The SELLER role selects seller-side high, low and image counts. Any other role,
            // including null, selects buyer-side ones. Both totals are always filled.
            val iseller = role == "SELLER"

            evaCountSubject.onNext(
                // 好评/差评/有图的数量按当前列表类型取值
                evaluation.copy(
                    num.data_seller_count,
                    num.data_buyer_count,
                    if (iseller) num.data_seller_high_count else num.data_buyer_high_count,
                    if (iseller) num.data_seller_low_count else num.data_buyer_low_count,
                    if (iseller) num.data_seller_image_count else num.data_buyer_image_count
                )
            )

            return@zipWith data
        })
    }
}
