/*
 * Holds a purchase quantity in currentNum, starting at 1, and shows it in an inflated row. The
 * plus and minus buttons step it by one within 1..9999, and tapping the number opens an input
 * dialog that sets it directly. getValue and getParams read the same field, so they reflect the
 * latest change from any of the three controls. validation rejects any value under 1 before
 * submission.
 */
package com.melrinix.marketing.ui.buy.item

import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem
import com.kongzue.dialog.util.InputInfo
import com.kongzue.dialog.v3.InputDialog

class ItemBuyNum : CreateItem<Int>{
    /**
     * Shared by all click listeners and the getters, and no view reference is kept, so the value
     * survives a second createView call, which re-seeds the text from it.
     */
    private var currentNum = 1
    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_order_buy_num,parent,false)
        val tvNum = view.findViewById<TextView>(R.id.tv_buy_number)
        val btnIncrease = view.findViewById<ImageView>(R.id.btn_increase)
        val btnDecrease = view.findViewById<ImageView>(R.id.btn_decrease)
        tvNum.text = currentNum.toString()
        btnIncrease.setOnClickListener {
            // Clicks at the cap are ignored, and the dialog's four-character limit keeps typed
            // values within the same range.
            if (currentNum >= 9999) return@setOnClickListener
            currentNum++
            tvNum.text = currentNum.toString()

        }
        btnDecrease.setOnClickListener {
            if (currentNum <= 1) return@setOnClickListener
            currentNum--
            tvNum.text = currentNum.toString()
        }
        tvNum.setOnClickListener {
            InputDialog.show(
                context as AppCompatActivity,
                "购买数量",
                ""
            ).setInputText(currentNum.toString())
                .setInputInfo(InputInfo().apply {
                    MAX_LENGTH = 4
                    // The signed flag lets a minus sign be typed, but isDigitsOnly below rejects
                    // it, as it rejects any non-digit.
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                })
                .setOnOkButtonClickListener { dialog, v, inputStr ->
                    if (inputStr.isEmpty()) return@setOnOkButtonClickListener false
                    if (TextUtils.isDigitsOnly(inputStr)) {
                        // Entries such as "0" or "0000" pass the digit check and give 0, which
                        // only validation catches.
                        currentNum = inputStr.toInt()
                        tvNum.text = currentNum.toString()
                        return@setOnOkButtonClickListener false
                    } else {
                        ToastUtils.showShort("请输入正确的数量")
                        return@setOnOkButtonClickListener true
                    }
                }
        }
        return view
    }

    override fun getValue(): Int {
        return currentNum
    }

    override fun getParams(): Map<String, Any> {
        return mapOf("count" to currentNum)
    }

    override fun setDefaultValue(data: Int) {
    }

    override fun validation(): Boolean {
        if (currentNum < 1) {
            ToastUtils.showShort("购买数量不能为0")
            return false
        }
        return true
    }

    override fun release() {
    }

}
