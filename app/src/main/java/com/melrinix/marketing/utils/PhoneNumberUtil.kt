/*
 * Masks phone numbers for display by replacing characters 3 through 6 with four asterisks.
 */
package com.melrinix.marketing.utils

/**
 * 手机号显示
 */
object PhoneNumberUtil {
    /** 隐藏中间四位：13812345678 -> 138****5678；不足 11 位的原样返回 */
    fun phoneHide(phone: String): String {
        if (phone.length < 11) return phone
        return phone.replaceRange(3, 7, "****")
    }
}
