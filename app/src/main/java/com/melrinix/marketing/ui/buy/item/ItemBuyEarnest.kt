/*
 * A read-only deposit-amount row. The amount is supplied through setDefaultValue, shown in a
 * disabled field, checked against a minimum and sent as whole yuan.
 */
package com.melrinix.marketing.ui.buy.item

import android.content.Context
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem
import com.melrinix.marketing.utils.PriceFormat
import com.mx.draberex.utils.DecimalDigitsInputFilter

import java.math.BigDecimal

/**
 * minPrice is the lowest deposit validation accepts, 3000.00 unless the caller passes another
 * value.
 */
class ItemBuyEarnest(private val minPrice : Double = 3000.00): CreateItem<String> {
    private var etPrice: EditText? = null
    override fun createView(context: Context, rootView: ViewGroup): View {
        val v = LayoutInflater.from(context).inflate(R.layout.item_order_final_price, rootView, false)
        etPrice = v.findViewById(com.example.parallel_import_car.R.id.et_price)
        val tvUnit = v.findViewById<TextView>(R.id.tv_unit)
        val title = v.findViewById<TextView>(com.car.txlive.R.id.tv_title)
        etPrice?.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(8,2))
        title.text = "定金金额"
        tvUnit.text = "元"
        etPrice?.hint = "请输入定金金额"
        // The field is disabled, so the user cannot edit it. Its text is set only here, so
        // setDefaultValue must run before createView to be shown.
        etPrice?.isEnabled = false
        etPrice?.setText(data_buyer_pay_earnest)
        return v
    }

    private var data_buyer_pay_earnest = ""

    override fun setDefaultValue(data: String) {
        data_buyer_pay_earnest = data
    }

    override fun getValue(): String {
        // Parses the text and truncates any decimals, e.g. "3500.75" becomes "3500". It throws if
        // called before createView or if the text is empty or not a number.
        return etPrice!!.text.toString().toDouble().toInt().toString()
    }

    override fun getParams(): Map<String, Any> {
        return mapOf(
            "buyerPayEarnest" to getValue()
        )
    }

    /**
     * Checks run in order: empty text fails, then a leading "." fails, then anything below
     * minPrice fails. For example, "2999.99" is rejected at the default minimum of 3000.
     */
    override fun validation(): Boolean {
        val text = etPrice?.text?.toString()
        if (text.isNullOrEmpty()) {
            ToastUtils.showShort("请输入定金金额")
            return false
        }
        if(text.startsWith(".")){
            ToastUtils.showShort("定金金额不能以.开头")
            return false
        }
        if(text.toDouble()<minPrice){
            ToastUtils.showShort("定金金额不能低于${PriceFormat.formatToNumberIgnore(BigDecimal(minPrice))}元")
            return false
        }
        return true
    }

    override fun release() {

    }
}
