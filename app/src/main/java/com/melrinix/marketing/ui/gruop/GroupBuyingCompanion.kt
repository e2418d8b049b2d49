/*
 * Holds the display data derived for one group-buying entry, ready to bind.
 */
package com.melrinix.marketing.ui.gruop

data class GroupBuyingCompanion(
  val authStatusStr: String,
  val authStatusColor: Int,
  val hidePrice: Boolean,
  val showPrice: CharSequence,
  val dateStatus: GroupBuyingStatus,
  val remainingDay: Int
)
