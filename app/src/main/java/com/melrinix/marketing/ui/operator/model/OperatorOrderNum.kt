/*
 * Carries a single count of to-do orders for the operator.
 */
package com.melrinix.marketing.ui.operator.model

data class OperatorOrderNum(
        val data_todo_order_count: Int
)
