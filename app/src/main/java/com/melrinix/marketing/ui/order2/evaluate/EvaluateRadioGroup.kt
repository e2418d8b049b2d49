/*
 * Inflates a layout holding an inner radio group and records which option is checked as NONE, UP
 * or DOWN. evaluationResult turns that state into the string code "1", "0" or null for callers.
 */
package com.melrinix.marketing.ui.order2.evaluate

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup
import com.melrinix.marketing.R

class EvaluateRadioGroup(context: Context, attrs: AttributeSet) : RadioGroup(context, attrs) {


    enum class EvaluationStatus {
        NONE, UP, DOWN
    }

    var checkedType :EvaluationStatus = EvaluationStatus.NONE
        private set

    init {
        inflate(context, R.layout.layout_evaluate_radio_group, this)
        // The listener is attached to the inner group found in the inflated layout, not to this
        // view, so only that group's checks update checkedType.
        findViewById<RadioGroup>(R.id.group_common_evaluate).setOnCheckedChangeListener { group, checkedId ->

            checkedType = when(checkedId){
                // Any checked id other than radio_down is read as UP.
                R.id.radio_down -> EvaluationStatus.DOWN
                else -> EvaluationStatus.UP
            }

        }

    }

    /**
     * This is null until an option is checked. "1" is the code that parseEvaluationStr maps to its
     * positive label.
     */
    val evaluationResult
    get() = when(checkedType){
        EvaluationStatus.NONE -> null
        EvaluationStatus.DOWN -> "0"
        EvaluationStatus.UP -> "1"
    }



}
