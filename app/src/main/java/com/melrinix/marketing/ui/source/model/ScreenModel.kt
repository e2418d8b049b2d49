/*
 * Holds one model filter option: its display name, value and count.
 */
package com.melrinix.marketing.ui.source.model

data class ScreenModel(
    val data_count: String,
    val data_model_name: String,
    val data_model_value: String
)
