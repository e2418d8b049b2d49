/*
 * Wraps a single user signature string in a data class.
 */
package com.melrinix.marketing.model

data class UserSign (
    val data_user_sig: String
)
