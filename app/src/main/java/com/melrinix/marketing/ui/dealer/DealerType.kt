/*
 * Holds one dealer category entry, with every field kept as a string.
 */
package com.melrinix.marketing.ui.dealer

data class DealerType(
    val data_dealer_count: String,
    val data_item_type: String,
    val data_name: String,
    val data_shop_category_id: String
)
