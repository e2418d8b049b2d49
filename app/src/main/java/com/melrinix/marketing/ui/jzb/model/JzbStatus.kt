/*
 * Wraps a single string field, data_is_open_jzb, as its only value.
 */
package com.melrinix.marketing.ui.jzb.model

data class JzbStatus(
    val data_is_open_jzb: String
)
