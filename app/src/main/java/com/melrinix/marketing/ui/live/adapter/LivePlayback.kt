/*
 * Carries one playback record: its title, tag, dealer, live start and end times, and video and
 * image URLs.
 */
package com.melrinix.marketing.ui.live.adapter

data class LivePlayback(
    val advanceImageUrl: String,
    val dealerId: String,
    val endLiveTime: String,
    val id: String,
    val startLiveTime: String,
    val tag: String,
    val title: String,
    val videoUrl: String
)
