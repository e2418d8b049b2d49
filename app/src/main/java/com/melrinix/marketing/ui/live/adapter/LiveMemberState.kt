/*
 * Pairs a live room member count with a list of avatar strings.
 */
package com.melrinix.marketing.ui.live.adapter

data class LiveMemberState(
    val memberNum: Int,
    val memberAvatarList: List<String>
)
