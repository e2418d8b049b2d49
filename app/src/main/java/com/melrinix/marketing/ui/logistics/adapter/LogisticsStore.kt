/*
 * Wraps a single warehouse type string; equality and hash both follow that string alone, so two
 * entries with the same type are equal.
 */
package com.melrinix.marketing.ui.logistics.adapter

data class LogisticsStore(
    val data_warehouse_type: String
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LogisticsStore) return false
        if (data_warehouse_type == other.data_warehouse_type)
            return true
        return false
    }

    override fun hashCode(): Int {
        return data_warehouse_type.hashCode()
    }
}
