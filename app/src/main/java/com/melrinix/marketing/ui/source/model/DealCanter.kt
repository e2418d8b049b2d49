/*
 * Holds an address, contact name and phone, type and warehouse name as non-null strings.
 */
package com.melrinix.marketing.ui.source.model

data class DealCanter(
    val data_address: String,
    val data_contact_name: String,
    val data_contact_phone: String,
    val data_type: String,
    val data_warehouse_name: String
)
