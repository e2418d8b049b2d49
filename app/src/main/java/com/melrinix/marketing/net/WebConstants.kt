package com.melrinix.marketing.net

import android.net.Uri
import com.melrinix.marketing.app.AppHolder
import com.mx.draberex.app.RetrofitConfig

/**
 * Appends the token only to an address on the app's own server (the scheme, host and port of the
 * base URL), so that no other host, and no plain-http copy of it, is handed the session.
 */
fun Uri.Builder.appendOwnToken(): Uri.Builder = apply {
    val own = Uri.parse(RetrofitConfig.baseUrl)
    val uri = build()
    if (uri.scheme == own.scheme && uri.host == own.host && uri.port == own.port) appendQueryParameter("accessToken", AppHolder.token)
}

/**
 * Web page URLs are built on the current base URL and carry the current token as a query
 * parameter, so they must be rebuilt after either changes.
 */
fun getWebCalculateUtil(): String = "${RetrofitConfig.baseUrl}share/carPriceCalculationTool?accessToken=${AppHolder.token}"

//新闻详情
fun getWebNewsDetail(id: String) = "${RetrofitConfig.baseUrl}operation/newsDetail?accessToken=${AppHolder.token}&id=${id}&isApp=1"

//订单协议
fun getWebOrderContract(code: String) = "${RetrofitConfig.baseUrl}h5/orderProtocal?accessToken=${AppHolder.token}&outTradeNo=$code"

//创建订单合同
fun getWebCreateOrderContract(carId: String, num: String, price: String, security: String) =
    "${RetrofitConfig.baseUrl}h5/carProtocal?accessToken=${AppHolder.token}&id=$carId&carAmount=$num&price=$price&securityPaymentPrice=$security"

//软件服务费
fun getWebSoftwareContract(code: String) = "${RetrofitConfig.baseUrl}h5/protocal?accessToken=${AppHolder.token}&outTradeNo=$code"

//提现协议
val rechargeContract get() = "${RetrofitConfig.baseUrl}h5/protocal/withdraw"

//拼团卖车
val groupSaleUrl: String get() {
    return "${RetrofitConfig.baseUrl}h5/group/list?accessToken=${AppHolder.token}&isApp=1"
}

//团购说明
val webSaleGroupInfo get() = "${RetrofitConfig.baseUrl}h5/group/info"

//购车订单协议
fun getOrderServiceAgreementBuyer(carId: String, orderId: String) =
    "${RetrofitConfig.baseUrl}h5/protocal/orderBuyer?accessToken=${AppHolder.token}&id=$carId&outTradeNo=$orderId"

//平台销售协议
fun getOrderServiceAgreementSale(orderId: String) =
    "${RetrofitConfig.baseUrl}h5/protocal/orderProtocal?accessToken=${AppHolder.token}&outTradeNo=$orderId"

//jzb服务协议
val jzbServiceAgreement get() = "${RetrofitConfig.baseUrl}h5/protocal/jzb"

//平台配送协议
fun getOrderDeliveryAgreement() = "${RetrofitConfig.baseUrl}h5/protocal/sup"

//关于平台
fun getAboutPlatform() = "${RetrofitConfig.baseUrl}h5/city/index"

//增值服务协议
fun getValueAddedServiceAgreement(orderId: String, type: String) =
    "${RetrofitConfig.baseUrl}h5/protocal/addedValue?outTradeNo=$orderId&accessToken=${AppHolder.token}&addedValueType=$type"

//委托支付协议
val pinganPayAgreement get() =
    "https://my.orangebank.com.cn/orgLogin/hd/act/jianzb/jzbxy.html"

//客户合同服务协议，直接取得平安银行的接口
val pinganUserServiceAgreement get() =
    "https://auth.orangebank.com.cn/#/m/cDealOne"

/**
 * Fixed address independent of RetrofitConfig.baseUrl, so it does not follow environment switches.
 */
val privateContract get() = "http://api-test.example/h5/protocal/register"
