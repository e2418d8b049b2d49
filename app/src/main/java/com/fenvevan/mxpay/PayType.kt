/*
 * Names the payment channel that is passed back with every PayResultCallBack call.
 */
package com.fenvevan.mxpay

enum class PayType {
    WX,
    ALI
}
