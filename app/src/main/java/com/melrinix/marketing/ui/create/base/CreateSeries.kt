/*
 * Pairs a series id with its display name for create forms.
 */
package com.melrinix.marketing.ui.create.base

data class CreateSeries(val data_id: String, val data_name_cn: String)
