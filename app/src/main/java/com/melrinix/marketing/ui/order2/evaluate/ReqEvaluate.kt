package com.melrinix.marketing.ui.order2.evaluate

/**
 * Every field is nullable with a null default, so a request can be built with only some parts set.
 */
class ReqEvaluate(
    var outTradeNo:String? = null,
    var car:String? = null,
    var man:String? = null,
    var logistics:String? = null,
    var content:String? = null,
    var imageUrl:String? = null,
)
