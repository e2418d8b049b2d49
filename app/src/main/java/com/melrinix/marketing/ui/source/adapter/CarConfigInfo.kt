/*
 * Holds one row's title and content; content is a CharSequence, so it may hold styled text.
 */
package com.melrinix.marketing.ui.source.adapter

data class CarConfigInfo(val title: String?, val content: CharSequence?)
