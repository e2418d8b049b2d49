/*
 * Client list type values stored under one key, each paired with a display title that shares its
 * suffix.
 */
package com.melrinix.marketing.ui.client

const val KEY_CLIENT_LIST_TYPE = "client_list_type"

const val CLIENT_LIST_AVAILABLE = "client_available"
const val CLIENT_LIST_NOT_AVAILABLE = "client_not_available"
const val CLIENT_LIST_WAITING = "client_waiting"

const val TITLE_CLIENT_LIST_AVAILABLE = "已上架"
const val TITLE_CLIENT_LIST_NOT_AVAILABLE = "已下架"
const val TITLE_CLIENT_LIST_WAITING = "未上架"
