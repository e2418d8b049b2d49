/*
 * Reports the payment method fixed by the carType passed in, with no user choice. The label text
 * depends on whether the type is JZB_SOURCE, and the value sent as orderPaymentMethod is
 * carType.id. The row is passed to setViewGone after its text is set.
 */
package com.melrinix.marketing.ui.buy.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.CarCreateType
import com.melrinix.marketing.ui.create.base.CreateItem
import com.mx.draberex.utils.setViewGone

class ItemBuyPayment(val carType: CarCreateType) : CreateItem<String> {

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_order_payment,parent,false)
        val tvType = view.findViewById<TextView>(R.id.tv_pay_type)
        tvType.text = if (carType == CarCreateType.JZB_SOURCE) "见证宝支付" else  "线下交易"
        view.setViewGone()
        return view
    }
    override fun getValue(): String {
        return carType.id
    }

    override fun getParams(): Map<String, Any> {
        return mapOf("orderPaymentMethod" to getValue())
    }

    override fun setDefaultValue(data: String) {
    }

    override fun validation(): Boolean {
        // Fails only if carType.id is empty, and since the value never changes after construction,
        // the result is the same on every call.
        if (getValue().isEmpty()) {
            ToastUtils.showShort("请选择支付方式")
            return false
        }
        return true
    }

    override fun release() {
    }
}
