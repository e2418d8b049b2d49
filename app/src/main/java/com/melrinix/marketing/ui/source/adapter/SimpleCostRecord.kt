/*
 * A cost record with only its creation time and type, both strings.
 */
package com.melrinix.marketing.ui.source.adapter

data class SimpleCostRecord(val data_created_time: String, val data_type: String)
