package com.melrinix.marketing.request

// 新订单创建
data class ReqCreateOrder2(
         var carId: String? = null,
         var count: String? = null,
         var orderPaymentMethod:String? = null,
         var pickLocationCityId:String? = null,

         var formalitiesComment:String? = null,
         var frzFormalitiesPriceRate:String? = null,

         var orderRemark:String? = null

)
