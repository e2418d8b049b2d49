/*
 * Child-account row as bound by the account list adapter, with every field non-null.
 */
package com.melrinix.marketing.ui.account.adapter

data class ChildAccount(
    val data_id:String,
    val data_name:String,
    val data_mobile:String,
    val data_title:String,
    val data_dealer_id:String,
    var data_is_show_port_car:String,
    var data_is_audit_car:String
)
