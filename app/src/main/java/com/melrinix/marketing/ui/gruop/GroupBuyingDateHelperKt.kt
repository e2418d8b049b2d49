package com.melrinix.marketing.ui.gruop

/**
 * Intent extra key for the group-buying type.
 */
const val KEY_GROUP_BUYING_TYPE = "type"
