package com.melrinix.marketing.request

// mall - createOrder
data class ReqCreateGroupBuyingOrder(
    var outTradeNo: String? = null,
    var count: String? = null,
    var orderPaymentMethod: String? = null,
    var pickLocationCityId: String? = null,
    var formalitiesComment: String? = null,
    var frzFormalitiesPriceRate: String? = null,
    var orderRemark: String? = null

)
