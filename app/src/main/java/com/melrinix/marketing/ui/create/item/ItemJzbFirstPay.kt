/*
 * Provides a required deposit amount field in yuan, with a decimal input filter on the text box
 * and a minimum amount checked in validation. createView must run first, since it stores the
 * EditText that setDefaultValue, getValue and validation read. getValue drops the fraction, so the
 * submitted deposit is a whole number while validation compares the full decimal.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem
import com.melrinix.marketing.utils.PriceFormat
import com.mx.draberex.utils.DecimalDigitsInputFilter
import com.mx.draberex.utils.setViewVisible
import java.math.BigDecimal

/**
 * 定金金额
 */
class ItemJzbFirstPay(
    private val minPrice: Double = 3000.0
) : CreateItem<String> {

    private var etPrice: EditText? = null

    override fun release() {

    }

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_create_price_w, parent, false)
        etPrice = view.findViewById(com.example.parallel_import_car.R.id.et_price)
        val tvUnit = view.findViewById<TextView>(R.id.tv_unit)
        val tvTitle = view.findViewById<TextView>(com.car.txlive.R.id.tv_title)
        val ivRequire = view.findViewById<ImageView>(R.id.iv_required)

        ivRequire.setViewVisible()
        etPrice?.filters = arrayOf(DecimalDigitsInputFilter(4, 2))
        tvTitle.text = "定金金额"
        tvUnit.text = "元"
        etPrice?.hint = "请输入定金金额"
        return view
    }

    /**
     * An empty default is ignored, so the hint stays visible and any text already typed is kept.
     */
    override fun setDefaultValue(data: String) {
        if (data.isNotEmpty()) {
            etPrice?.setText(data)
        }
    }

    /**
     * Parses the text as a double and truncates it to Int: "3500.75" becomes "3500".
     */
    override fun getValue(): String {
        return "" + etPrice!!.text.toString().toDouble().toInt()
    }

    override fun getParams(): Map<String, Any> {
        return mapOf("data_buyer_pay_earnest" to value)
    }

    override fun validation(): Boolean {
        val price = etPrice?.text?.toString()
        if (price.isNullOrEmpty()) {
            ToastUtils.showShort("请输入定金金额")
            return false
        }
        // Rejects input such as ".5" before the numeric comparison.
        if (price.startsWith(".")) {
            ToastUtils.showShort("定金金额不能以.开头")
            return false
        }

        // With the default minPrice of 3000.0, "2999.99" fails and "3000" passes; the message
        // formats minPrice through PriceFormat.
        if (price.toDouble() < minPrice) {
            ToastUtils.showShort(
                "定金金额不能低于${
                    PriceFormat.formatToNumberIgnore(
                        BigDecimal(
                            minPrice
                        )
                    )
                }元"
            )
            return false
        }

        return true
    }
}
