/*
 * Maps an evaluation code to a label: "1" gives the positive one, and any other value, empty
 * included, gives the negative one.
 */
package com.melrinix.marketing.ui.order2.evaluate

fun parseEvaluationStr(evaData: String) : String{
    return if (evaData == "1" ) "好评" else "差评"
}

const val EVALUATION_TYPE_SELLER = "SELLER"
const val EVALUATION_TYPE_BUYER = "BUYER"
