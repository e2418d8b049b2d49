/*
 * A quote row for the create form that runs in one of two modes, chosen by whether a guide price
 * is known. With no guide price, the user types into the EditText, and onTextChanged keeps
 * defaultPrice (the typed figure times 10000) and inputOperator in step. With a guide price, the
 * EditText is hidden, and tapping the TextView opens CreatePriceWithGuideDialog; its callback
 * writes the price, type and operator. setUpDefaultData seeds this state from stored values, and
 * onNext clears it each time a new guide price arrives. After every change, showPrice redraws both
 * views from defaultPrice.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem
import com.melrinix.marketing.ui.create.dialog.CreatePriceWithGuideDialog
import com.melrinix.marketing.utils.PriceFormat
import com.mx.draberex.utils.DecimalDigitsInputFilter
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.math.BigDecimal

class ItemPriceWithGuide : CreateItem<String>, Observer<String>, TextWatcher {
    private lateinit var context: Context
    private lateinit var etPrice: EditText
    private lateinit var tvPrice: TextView

    /**
     * 默认价格(单位元)
     */
    private var defaultPrice: String? = null
    /**
     * This is "OTHER" when there is no guide price and "POINT" by default when there is one. Other
     * keys come from the dialog's typeKey.
     */
    private var priceType: String = "OTHER"
    /**
     * An empty string means no guide price. It selects typed entry in both showPrice and
     * onTextChanged.
     */
    private var guidePrice: String = ""
    private var inputOperator: String? = null

    /**
     * Set in onSubscribe and disposed in release.
     */
    private var disposable: Disposable? = null

    override fun createView(context: Context, parent: ViewGroup): View {
        this.context = context
        val root = LayoutInflater.from(context).inflate(R.layout.item_create_price_w, parent, false)
        etPrice = root.findViewById(R.id.et_price)
        tvPrice = root.findViewById<TextView>(R.id.tv_price)
        val tvUnit: TextView = root.findViewById(R.id.tv_unit)
        val tvTitle: TextView = root.findViewById(R.id.tv_title)

        etPrice.filters = arrayOf(DecimalDigitsInputFilter(4, 2))

        tvTitle.text = "报价"
        tvUnit.text = "万"
        etPrice.hint = "请输入报价"
        // This item is its own watcher, and release removes it.
        etPrice.addTextChangedListener(this)

        tvPrice.hint = "请输入报价"
        // The tap can only happen while tvPrice is visible, which is guide mode.
        tvPrice.setOnClickListener {
            inputPrice()
        }
        return root
    }

    private fun inputPrice() {
        // The dialog opens with the current type and operator, so reopening it shows the previous
        // choice. Its callback replaces all three values and then redraws.
        val inputDialog =
            CreatePriceWithGuideDialog(
                guidePrice = guidePrice,
                priceCallback = {
                    defaultPrice = it.finalPrice
                    priceType = it.typeKey
                    inputOperator = it.operator
                    showPrice()
                },
                defaultSelectType = priceType,
                defaultInputOperator = inputOperator
            )
        // This cast assumes the Context given to createView is an AppCompatActivity. Any other
        // Context throws a ClassCastException.
        inputDialog.show((context as AppCompatActivity).supportFragmentManager, "price")
    }

    fun setUpDefaultData(
        price: String,
        priceType: String?,
        guidePrice: String?,
        inputOperator: String?
    ) {
        // The price arrives in ten thousands and is scaled with BigDecimal. For example, "12.34"
        // becomes 123400.00 before formatting. A non-numeric price throws here and is not caught.
        defaultPrice = PriceFormat.formatToNumberIgnore(BigDecimal(price).multiply(BigDecimal(10000)))
        this.guidePrice = guidePrice ?: ""
        // Without a guide price, the passed type is ignored and "OTHER" is used. With a guide
        // price but no type, "POINT" is used.
        this.priceType = if (guidePrice.isNullOrEmpty()) {
            "OTHER"
        } else {
            if (priceType.isNullOrEmpty()) "POINT" else priceType
        }

        var operator: String? = null
        // Outside POINT, a null operator fails at the !! and an unparsable one fails in
        // BigDecimal. Both cases are caught and leave the operator null.
        try {
            operator =
                if (this.priceType == "POINT") inputOperator else PriceFormat.formatToNumberIgnore(
                    BigDecimal(
                        inputOperator!!
                    )
                )
        } catch (e: Exception) {
            // an unparsable operator is dropped
        }
        this.inputOperator = operator

        showPrice()
    }

    private fun showPrice() {
        val displayText = if (defaultPrice.isNullOrEmpty()) {
            ""
        } else {
            PriceFormat.formatYuan2w(defaultPrice!!)
        }
        if (guidePrice.isEmpty()) {
            tvPrice.setViewGone()
            etPrice.setViewVisible()
            tvPrice.text = displayText
            // In typed mode, this setText fires onTextChanged. That re-derives defaultPrice from
            // the shown text and overwrites inputOperator with it.
            etPrice.setText(displayText)
        } else {
            tvPrice.setViewVisible()
            etPrice.setViewGone()
            tvPrice.text = displayText
            etPrice.setText(displayText)
        }
    }

    /**
     * Seeding goes through setUpDefaultData instead.
     */
    @Deprecated("setUpDefaultData()")
    override fun setDefaultValue(data: String) {
    }

    override fun getValue(): String {
        return if (defaultPrice.isNullOrEmpty()) "" else defaultPrice!!
    }

    override fun getParams(): Map<String, Any> {
        // defaultPrice!! throws when no price is set, so call this only after validation passes.
        // The type value is the operator if there is one. Otherwise it is the price itself for
        // "OTHER", and an empty string for any other type.
        return mapOf(
            "data_price" to defaultPrice!!,
            "data_price_type" to priceType,
            "data_price_type_value" to (inputOperator ?: if (priceType == "OTHER") defaultPrice!! else "")
        )
    }

    override fun validation(): Boolean {
        if (defaultPrice.isNullOrEmpty()) {
            ToastUtils.showShort("请输入价格")
            return false
        }
        return true

    }

    override fun release() {
        etPrice.removeTextChangedListener(this)
        // This ends the subscription to the guide-price source.
        disposable?.dispose()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
    }

    override fun onNext(t: String) {
        // A new guide price discards the user's earlier price and operator.
        defaultPrice = null
        inputOperator = null
        // This drops the last "万" and everything after it, so "15.8万" gives "15.8". Text without
        // "万" is kept whole. An empty emission switches back to typed entry with type "OTHER".
        guidePrice = t.substringBeforeLast("万")
        priceType = if (guidePrice.isEmpty()) "OTHER" else "POINT"
        showPrice()
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // In guide mode, text changes are ignored, including those caused by showPrice.
        if (guidePrice.isEmpty()) {
            defaultPrice = if (s.isNullOrEmpty()) {
                null
            } else {
                // The filter limits the text to digits and one dot; a lone "." is not a number
                // and leaves the price unset.
                s.toString().toBigDecimalOrNull()
                    ?.let { PriceFormat.formatToNumberIgnore(it.multiply(BigDecimal(10000))) }
            }
            // In typed mode the operator mirrors the price, so getParams sends the same value in
            // both entries.
            inputOperator = defaultPrice
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

}
