/*
 * Shows a bottom dialog that turns a guide price into a final price. A radio group picks one of
 * four price operators, and each choice resets the input field, its input filters and the unit
 * label. On confirm, the guide price and the typed number go to the current operator's calculate.
 * A non-null result is passed to priceCallback and closes the dialog; a null result shows a toast
 * and keeps the dialog open. The change listener is registered before the default selection is
 * applied, and the default number is filled in after a delay, so the reset caused by the selection
 * does not wipe it.
 */
package com.melrinix.marketing.ui.create.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.price.DecreasePriceOperator
import com.melrinix.marketing.ui.create.price.DiscountPriceOperator
import com.melrinix.marketing.ui.create.price.IPriceOperator
import com.melrinix.marketing.ui.create.price.IncreasePriceOperator
import com.melrinix.marketing.ui.create.price.OperatorPriceResult
import com.melrinix.marketing.ui.create.price.TotalPriceOperator
import com.melrinix.marketing.utils.PriceFormat
import com.mx.draberex.ui.BaseBottomDialog

/**
 * 按指导价设置价格的底部弹窗
 *
 */
class CreatePriceWithGuideDialog(
    /**
     * 指导价
     */
    private val guidePrice: String,
    /**
     * 回调完整信息: 金额 、 类型
     */
    private val priceCallback: (OperatorPriceResult) -> Unit,
    /**
     * 默认选择类型
     */
    private val defaultSelectType: String? = null,
    /**
     * 默认输入运算数值
     */
    private val defaultInputOperator: String? = null
) : BaseBottomDialog() {

    /**
     * 指导价
     */
    private lateinit var tvGuidePrice: TextView

    /**
     * 类型
     */
    private lateinit var groupType: RadioGroup
    /**
     * 运算数值
     */
    private lateinit var etOperator: EditText

    /**
     * 运算单位
     */
    private lateinit var tvUnit: TextView

    /**
     * 运算对象
     */
    private var priceOperator: IPriceOperator = DiscountPriceOperator()

    /**
     * Inflates without attaching to the container, because the dialog attaches the returned view
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_create_price_with_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvGuidePrice = view.findViewById(R.id.tv_guide_price)
        groupType = view.findViewById(com.example.parallel_import_car.R.id.group_type)
        etOperator = view.findViewById(R.id.et_operator)
        tvUnit = view.findViewById(R.id.tv_unit)
        val btCancel = view.findViewById<TextView>(com.mx.draberex.R.id.btn_cancel)
        val btOk = view.findViewById<TextView>(com.example.parallel_import_car.R.id.btn_ok)

        // The guide price is converted with formatYuan2w and shown with the 万 unit suffix.
        tvGuidePrice.text = "指导价：${PriceFormat.formatYuan2w(guidePrice)}万"

        btCancel.setOnClickListener {
            KeyboardUtils.hideSoftInput(etOperator)
            dismiss()
        }

        // Hides the keyboard and dismisses only when save succeeds, so invalid input can be
        // corrected in place.
        btOk.setOnClickListener {
            if (save()) {
                KeyboardUtils.hideSoftInput(etOperator)
                dismiss()
            }
        }

        // Each type change clears the field, because a number typed for one operator's unit means
        // something else under another. An unknown id keeps the current operator but still clears
        // the field and reapplies its filters and unit.
        groupType.setOnCheckedChangeListener { _, checkedId ->
            priceOperator = when (checkedId) {
                R.id.btn_discount -> DiscountPriceOperator()
                com.example.parallel_import_car.R.id.btn_decrease -> DecreasePriceOperator()
                com.example.parallel_import_car.R.id.btn_increase -> IncreasePriceOperator()
                R.id.btn_total -> TotalPriceOperator()
                else -> priceOperator
            }
            etOperator.setText(null)
            etOperator.filters = priceOperator.getEditFilters()
            tvUnit.text = priceOperator.getUnit()
        }
        // Maps type codes to buttons; null and any other code, including "POINT", select the
        // discount button.
        groupType.check(
            when (defaultSelectType) {
                "PREFERENTIAL" -> com.example.parallel_import_car.R.id.btn_decrease
                "PREMIUM" -> com.example.parallel_import_car.R.id.btn_increase
                "OTHER" -> R.id.btn_total
                else -> R.id.btn_discount
            }
        )

        // 延迟弹出软键盘
        etOperator.postDelayed({
            // The 200 ms delay places this after check() has cleared the field. A "POINT" default
            // is inserted as given; other defaults pass through formatYuan2w first, the same
            // conversion used for the guide price.
            KeyboardUtils.showSoftInput(etOperator)
            if (!defaultInputOperator.isNullOrEmpty()) {
                etOperator.setText(
                    if (defaultSelectType == "POINT") {
                        defaultInputOperator
                    } else {
                        PriceFormat.formatYuan2w(defaultInputOperator)
                    }
                )
            }
        }, 200)
    }

    /**
     * Returns true after invoking the callback, or false when calculate yields null for the guide
     * price and typed text.
     */
    private fun save(): Boolean {
        priceOperator.calculate(guidePrice, etOperator.text.toString())?.let {
            priceCallback(it)
            return true
        } ?: let {
            ToastUtils.showShort("请输入正确的数值")
            return false
        }
    }

    /**
     * Uses the BottomSheetEdit style for this dialog.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetEdit
    }

}
