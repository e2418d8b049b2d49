package com.melrinix.marketing.utils

/**
 *logbean
 */
data class PageLogBean(val data_page_name: String, val data_event: String, val data_view_element_id: String?)
