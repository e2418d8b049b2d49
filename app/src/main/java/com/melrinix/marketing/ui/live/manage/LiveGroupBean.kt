package com.melrinix.marketing.ui.live.manage

/**
 * Response of live/liveGroup: the local and the national live groups.
 */
data class LiveGroupBean(val liveGroup: LiveGroup)
