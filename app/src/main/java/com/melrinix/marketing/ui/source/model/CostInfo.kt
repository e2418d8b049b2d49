/*
 * Carries one cost breakdown: hall, warehouse, financial, service and total fees as strings, plus
 * timestamps and a list of move records. Only the dealer id is non-null.
 */
package com.melrinix.marketing.ui.source.model

import com.melrinix.marketing.ui.source.adapter.CostRecord

data class CostInfo(
    val data_exhibition_hall_cost: String?,
    val data_dealer_id: String,
    val data_financial_start_time: String?,
    val data_finish_time: String?,
    val data_created_time: String?,
    val data_car_source_id: String?,
    val data_service_fee: String?,
    val data_financial_end_time: String?,
    val data_exhibition_hall_name: String?,
    val data_move_list: List<CostRecord>?,
    val data_warehouse_name: String?,
    val data_warehouse_cost: String?,
    val data_financial_cost: String?,
    val data_total_fee: String?
) {
    companion object {
        /**
         * Fills every field with an empty string or empty list, giving a non-null instance that
         * holds no data.
         */
        fun empty() = CostInfo(
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            listOf(),
            "",
            "",
            "",
            ""
        )
    }
}
