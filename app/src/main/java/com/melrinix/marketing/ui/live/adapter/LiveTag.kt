/*
 * Pairs a tag's display name with its value.
 */
package com.melrinix.marketing.ui.live.adapter

data class LiveTag(val name: String, val value: String)
