/*
 * Request for a balance payment, bundling car-owner identity, pick-up person and remittance
 * details.
 */
package com.melrinix.marketing.ui.order2.model

/**
 * All nine properties are non-null var Strings: each must be given at construction and can be
 * reassigned later.
 */
data class ReqPayBalance(
    /**
     * 外部订单编号
     */
    var outTradeNo: String,
    /**
     * 尾款支付方式
     */
    var balancePaymentMethod: String,
    /**
     * 车主身份证号
     */
    var idCard: String,
    /**
     * 车主身份证反面照片地址
     */
    var idCardBack: String,
    /**
     * 车主身份证正面照片地址
     */
    var idCardFront: String,
    /**
     * 金融服务商汇款提车人姓名
     */
    var pickUpCarUserName: String,
    /**
     * 金融服务商汇款提车人手机号
     */
    var pickUpCarUserPhone: String,
    /**
     * 金融服务商汇款金额
     */
    var remittanceAmount: String,
    /**
     * 汇款单图片
     */
    var remittanceImageUrl: String
)
