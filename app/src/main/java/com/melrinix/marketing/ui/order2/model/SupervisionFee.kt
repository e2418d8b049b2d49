/*
 * Holds one supervision fee result as plain strings, covering the car count, the fees, the order
 * number and the rental term.
 */
package com.melrinix.marketing.ui.order2.model

data class SupervisionFee(
    //车辆数量
    val data_car_amount: String,
    //运营费
    val data_operator_service_fee: String,
    //订单编号
    val data_out_trade_no: String,
    //监管费
    val data_sup_fee: String,
    //每天监管费
    val data_sup_fee_one_day_price: String,
    //随租期
    val data_sup_fee_time: String
)
