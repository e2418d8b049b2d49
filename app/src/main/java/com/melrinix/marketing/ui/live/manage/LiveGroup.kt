/*
 * Data class pairing two mutable LiveGroupType lists, liveGroupList and allLiveGroupList.
 */
package com.melrinix.marketing.ui.live.manage

data class LiveGroup(
    val liveGroupList: MutableList<LiveGroupType>,
    val allLiveGroupList: MutableList<LiveGroupType>
)
