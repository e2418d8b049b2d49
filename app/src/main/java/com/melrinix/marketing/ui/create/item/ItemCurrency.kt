/*
 * Lets the user choose a currency from a list supplied by setUpCurrencyData and shown in a bottom
 * menu. The chosen id is kept in currentId as the value, while the matching name is shown in
 * tvContent. Validation requires a non-empty id.
 */
package com.melrinix.marketing.ui.create.item

import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.ui.create.base.SelectSimpleItem
import com.melrinix.marketing.ui.create.model.Currency
import com.kongzue.dialog.v3.BottomMenu

class ItemCurrency : SelectSimpleItem<String>() {

    private var currentId = ""

    private val currencyList = mutableListOf<Currency>()

    override fun getHint(): String = "请选择货币种类"

    override fun getTitle(): String = "货币种类"

    override fun isRequire(): Boolean = true

    fun setUpCurrencyData(list: List<Currency>) {
        // Reloading the list drops any earlier choice, so setDefaultValue must come after this
        // call for a preset to be shown.
        currentId = ""
        currencyList.clear()
        currencyList.addAll(list)
    }

    /**
     * The id is stored even when no entry matches it; in that case the displayed text is left
     * unchanged.
     */
    override fun setDefaultValue(data: String) {
        currentId = data
        for (item in currencyList) {
            if(data == item.id) {
                tvContent?.text = item.name
                break
            }
        }

    }

    override fun getValue(): String = currentId

    override fun release() {

    }

    override fun getParams(): Map<String, Any> =
        mapOf(Pair("data_currency", getValue()))

    override fun validation(): Boolean {
        return if(getValue().isEmpty()) {
            ToastUtils.showShort(getHint())
            false
        } else {
            true
        }
    }

    override fun onItemClicked() {
        if(context is AppCompatActivity) {
            BottomMenu.show(
                context as AppCompatActivity, currencyList.map { it.name })
            { text, index ->
                currentId = currencyList[index].id
                tvContent?.text = text
            }
        }
    }
}
