/*
 * Holds one warehouse result by name and address; two results are equal only when both fields
 * match, and the hash combines them as name*31 + address.
 */
package com.melrinix.marketing.ui.logistics.adapter

data class LogisticsResult(
    val data_warehouse_name: String,
    val data_address: String
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LogisticsResult) return false
        if (data_warehouse_name == other.data_warehouse_name && data_address == other.data_address)
            return true
        return false
    }

    override fun hashCode(): Int {
        var result = data_warehouse_name.hashCode()
        result = 31 * result + data_address.hashCode()
        return result
    }
}
