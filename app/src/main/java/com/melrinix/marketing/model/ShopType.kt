/*
 * Holds one shop type's id, description and live-group values, all as non-null strings.
 */
package com.melrinix.marketing.model

data class ShopType(
    val data_id: String,
    val data_description: String,
    val data_is_live_group: String,
    val data_live_group_type: String
)
