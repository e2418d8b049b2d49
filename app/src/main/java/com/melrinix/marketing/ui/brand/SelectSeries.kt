/*
 * Serializable series record; image and num default to null when omitted.
 */
package com.melrinix.marketing.ui.brand

import java.io.Serializable

data class SelectSeries(
    val id: String,
    val name: String,
    val image: String? = null,
    val num: String? = null

) : Serializable
