/*
 * Pairs a coin amount with its rmb price, both kept as display text.
 */
package com.melrinix.marketing.ui.live.adapter

data class RechargeBean(val coins:String,val rmb:String)
