/*
 * Carries login results as non-null Strings: access token, user and dealer ids, dealer type and
 * contact phone.
 */
package com.melrinix.marketing.model

data class LoginBean(
    val data_access_token: String,
    val data_dealer_contact_phone: String,
    val data_user_id: String,
    val data_dealer_id: String,
    val data_dealer_type: String
)
