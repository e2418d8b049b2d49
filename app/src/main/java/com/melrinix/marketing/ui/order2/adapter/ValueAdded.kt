/*
 * Holds one value-added service: its type key, display name and price text.
 */
package com.melrinix.marketing.ui.order2.adapter

data class ValueAdded(val data_added_value_type: String, val data_name: String, val data_price: String)
