/*
 * Holds one recommended logistics contact. Equality and hash both cover company, contact name and
 * phone, so two entries match only when all three agree. The hash folds the fields as (company*31
 * + name)*31 + phone, with Int overflow wrapping.
 */
package com.melrinix.marketing.ui.logistics.adapter

data class LogisticsRecommend(
    val data_company_name: String,
    val data_contact_name: String,
    val data_contact_phone: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LogisticsRecommend) return false
        if (data_company_name == other.data_company_name && data_contact_name == other.data_contact_name && data_contact_phone == other.data_contact_phone)
            return true
        return false
    }

    override fun hashCode(): Int {
        var result = data_company_name.hashCode()
        result = 31 * result + data_contact_name.hashCode()
        result = 31 * result + data_contact_phone.hashCode()
        return result
    }
}
