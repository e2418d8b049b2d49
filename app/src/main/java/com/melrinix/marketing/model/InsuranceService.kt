/*
 * Wraps one string field holding the merchant's phone number.
 */
package com.melrinix.marketing.model

data class InsuranceService(
    val data_phone: String    //商家电话
)
