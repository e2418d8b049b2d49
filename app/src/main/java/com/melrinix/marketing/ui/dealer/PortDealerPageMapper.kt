/*
 * Wraps a fetched dealer list as a single page with no companion data. Because hasMore is always
 * false, the list never asks for a second page.
 */
package com.melrinix.marketing.ui.dealer

import com.melrinix.marketing.ui.dealer.adapter.PortDealer
import com.mx.draberex.ui.list.MxPage
import io.reactivex.functions.Function

object PortDealerPageMapper : Function<List<PortDealer>, MxPage<PortDealer>> {
    override fun apply(t: List<PortDealer>): MxPage<PortDealer> {
        return object : MxPage<PortDealer> {
            override fun getPageList(): List<PortDealer> = t

            override fun getCompanionObject(): Any? = null

            override fun hasMore(): Boolean = false
        }
    }
}
