/*
 * Holds one short video record; the adapter shows its title, createdTime and videoUrl.
 */
package com.melrinix.marketing.ui.live.adapter

data class ShortVideo(
    val createdTime: String,
    val dealerId: String,
    val id: String,
    val tag: String,
    val title: String,
    val videoUrl: String
)
