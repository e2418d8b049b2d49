/*
 * Enumerates eight order button kinds; the whole type is marked deprecated.
 */
package com.melrinix.marketing.widget

@Deprecated("订单改版")
enum class OrderButtonType {

    CALL_SHOP,
    CALL_SERVICE,
    PAY,
    CANCEL,
    RECEIPT,
    INVOICE,
    UPDATE,
    PRAISE,
}
