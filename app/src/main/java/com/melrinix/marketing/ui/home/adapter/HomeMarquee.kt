/*
 * Holds the text that one marquee row of the home list displays.
 */
package com.melrinix.marketing.ui.home.adapter

data class HomeMarquee(val data_rolling_content: String)
