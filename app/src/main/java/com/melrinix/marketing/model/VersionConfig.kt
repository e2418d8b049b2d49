/*
 * Holds version and update data plus two phone numbers, which registerTip joins into two labelled
 * lines, workday first.
 */
package com.melrinix.marketing.model

data class VersionConfig(
	val data_holiday_phone: String,
	val data_workday_phone: String,
	val data_version_number: String,
	val data_content: String,
	val data_download_url: String,
	val data_is_force_update: Int
){
	val registerTip get() = """
            工作日：$data_workday_phone
            节假日：$data_holiday_phone
            """.trimIndent()
}
