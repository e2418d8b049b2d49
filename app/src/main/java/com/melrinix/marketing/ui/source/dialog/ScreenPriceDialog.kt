/*
 * Shows a price-range filter popup where the user either drags a 0..100 bar or types a minimum and
 * maximum, and writes the choice into the shared PriceScreenItem. onViewCreated wires the reset,
 * OK and bar listeners, then restores the bar or the fields from priceItem's current mode. The bar
 * listener writes bounds into priceItem on every change, even if the popup is later closed without
 * OK. OK only settles the mode, sets typed bounds, and notifies the caller.
 */
package com.melrinix.marketing.ui.source.dialog

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.widget.EditText
import android.widget.TextView

import com.melrinix.marketing.R
import com.melrinix.marketing.ui.source.item.PriceScreenItem
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar

import razerdp.basepopup.BaseLazyPopupWindow
import razerdp.util.SimpleAnimationUtils

/**
 * Edits priceItem in place. isSeekScreen decides whether the seek bar range or the typed values
 * apply.
 */
class ScreenPriceDialog(
    context: Context,
    val priceItem: PriceScreenItem,
    val onPriceSelectedListener: () -> Unit
) : BaseLazyPopupWindow(context) {

    val popupContext = context

    override fun onCreateContentView(): View = createPopupById(R.layout.dialog_screen_price)

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        val etMin = contentView.findViewById<EditText>(R.id.et_min)
        val etMax = contentView.findViewById<EditText>(R.id.et_max)
        val tvRange = contentView.findViewById<TextView>(R.id.tv_range)
        val seekBar = contentView.findViewById<RangeSeekBar>(R.id.seek_price)
        val btnReset = contentView.findViewById<TextView>(R.id.btn_reset)
        val btnOk = contentView.findViewById<TextView>(R.id.btn_ok)
        btnReset.setOnClickListener {
            etMin.text = null
            etMax.text = null
            // Reset puts the bar back to its full range and then sets the bounds directly, so
            // priceItem ends at seek mode 0..100 whatever the bar reports.
            seekBar.setProgress(0f, 100f)
            priceItem.isSeekScreen = true
            priceItem.minPrice = 0
            priceItem.maxPrice = 100
        }
        btnOk.setOnClickListener {
            val minStr = etMin.text.toString()
            val maxStr = etMax.text.toString()
            val minLength = minStr.length
            val maxLength = maxStr.length
            // Empty inputs fall back to the seek bar range
            if (minLength == 0 && maxLength == 0) {
                priceItem.isSeekScreen = true
            } else {
                priceItem.isSeekScreen = false
                // Unparsable or blank text falls back to the open ends: typing only a minimum of
                // "15" gives 15..100, which reopens as "15" and an empty maximum field.
                priceItem.minPrice = minStr.toIntOrNull() ?: 0
                priceItem.maxPrice = maxStr.toIntOrNull() ?: 100
            }
            // The callback runs after priceItem holds its final values, so the caller can read
            // them right away.
            onPriceSelectedListener()
            dismiss()
        }
        // Steps of 1 over 0..100; labels show the values in 万.
        seekBar.setRange(0f, 100f, 1f)
        seekBar.setTickMarkTextArray(arrayOf("0", "20", "40", "60", "80", "100"))
        seekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar?,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // Float values are truncated, which is exact here because the step is 1.
                val min = leftValue.toInt()
                val max = rightValue.toInt()
                priceItem.minPrice = min
                priceItem.maxPrice = max
                // 0 and 100 are open ends: 0..40 reads "40万以下", 30..100 reads "30万以上".
                if (min == 0 && max == 100) {
                    tvRange.text = "价格不限"
                } else if (min == 0) {
                    tvRange.text = "${max}万以下"
                } else if (max == 100) {
                    tvRange.text = "${min}万以上"
                } else {
                    tvRange.text = "${min}~${max}万"
                }
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                // Touching the bar selects seek-bar mode, but OK switches back to typed mode if
                // either field has text.
                priceItem.isSeekScreen = true
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}
        })
        // Restores the last state. In typed mode the bar shows the full range and a bound of 0 or
        // 100 shows as an empty field.
        if (priceItem.isSeekScreen) {
            seekBar.setProgress(priceItem.minPrice.toFloat(), priceItem.maxPrice.toFloat())
            etMin.text = null
            etMax.text = null
        } else {
            // The typed bounds are copied out and written back after setProgress, so any range
            // callback from resetting the bar cannot leave priceItem at 0..100.
            val typedMin = priceItem.minPrice
            val typedMax = priceItem.maxPrice
            seekBar.setProgress(0f, 100f)
            priceItem.minPrice = typedMin
            priceItem.maxPrice = typedMax
            // With this rule, a typed range of 0..100 reopens as two empty fields, and pressing OK
            // then switches to seek mode.
            etMin.setText(if (typedMin == 0) "" else typedMin.toString())
            etMax.setText(if (typedMax == 100) "" else typedMax.toString())
        }
    }

    /**
     * Both animations move the popup by its own height over 200 ms, sliding it in from above and
     * back up on dismiss.
     */
    override fun onCreateShowAnimation(): Animation = SimpleAnimationUtils.getTranslateVerticalAnimation(-height, 0, 200)
    override fun onCreateDismissAnimation(): Animation = SimpleAnimationUtils.getTranslateVerticalAnimation(0, -height, 200)
}
