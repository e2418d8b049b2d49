/*
 * Loads one page of sale groups for a search keyword and tags each group with parsed start and end
 * times, a status and a countdown in seconds. getList reads the keyword from params, asks the API
 * for 20 groups per page and parses the reply into a page. It then changes every group in that
 * page in place and emits the same page.
 */
package com.melrinix.marketing.ui.search

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.search.adapter.SaleGroup
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

class SearchGroupSaleViewModel : BaseListViewModel<SaleGroup>() {


    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<SaleGroup>> {
        val keyword = params["keywords"]
        // A new parser is made on each call, so no formatter instance is shared between requests.
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

        return Api.getSaleGroupList(currentPage, 20, keyword)
            .parsePage()
            .map {

                // One timestamp serves the whole page, so all groups are judged against the same
                // instant.
                val currentTimeMillis = System.currentTimeMillis()

                it.getPageList().forEach {

                    try {
                        it.startTime = df.parse(it.data_start_time).time
                        it.endTime = df.parse(it.data_end_time).time
                    } catch (e: Exception) {
                        it.startTime = 0
                        it.endTime = 0
                    }

                    if (it.startTime > currentTimeMillis) {
                        //未开始
                        it.status = 0
                        // For example, a start 60,500 ms away gives 60, because integer division
                        // truncates.
                        it.countdownStart = (it.startTime - currentTimeMillis) / 1000
                    } else if (it.startTime <= currentTimeMillis && it.endTime > currentTimeMillis) {
                        //进行中
                        it.status = 1
                        it.countdownStart = (it.endTime - currentTimeMillis) / 1000
                    } else {
                        //已结束
                        it.status = 2
                        it.countdownStart = 0
                    }
                }
                // The page object that was parsed is returned, with its items changed in place.
                it
            }

    }

}
