/*
 * Pairs a video URL with whether it is live.
 */
package com.melrinix.marketing.ui.live.adapter

data class LiveVideoState(val isLive: Boolean, val videoUrl: String)
