/*
 * Builds one page of on-sale cars. It reads "id" and "room" from the params, calls
 * Api.getLiveSaleCar with the page number and a fixed page size of 20, and turns the response into
 * an MxPage with parsePage.
 */
package com.melrinix.marketing.ui.live.play

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.live.adapter.LiveSaleCar
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single
import java.util.HashMap

/**
 * 在售车源
 */
class LiveSaleViewModel : BaseListViewModel<LiveSaleCar>() {

    override fun getList(
        currentPage: Int,
        params: HashMap<String, String>
    ): Single<MxPage<LiveSaleCar>> {
        val id = params["id"]
        val room = params["room"]
        return Api.getLiveSaleCar(
            currentPage,
            20,
            id,
            room
        ).parsePage()
    }

}
