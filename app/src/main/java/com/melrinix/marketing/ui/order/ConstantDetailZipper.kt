/*
 * Pairs a constants result with an order detail result, serving as the zip function that joins the
 * two loads so both arrive together in one emission.
 */
package com.melrinix.marketing.ui.order

import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.melrinix.marketing.ui.order2.OrderDetailBean
import io.reactivex.functions.BiFunction

internal object ConstantDetailZipper :
    BiFunction<CreateCarConstants,
            OrderDetailBean,
            Pair<CreateCarConstants, OrderDetailBean>> {
    override fun apply(
        constant: CreateCarConstants,
        detail: OrderDetailBean
    ): Pair<CreateCarConstants, OrderDetailBean> =
        Pair<CreateCarConstants, OrderDetailBean>(constant, detail)
}
