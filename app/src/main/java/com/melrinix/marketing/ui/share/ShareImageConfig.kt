/*
 * Data for one share image; every field except prefix and suffix can be reassigned, and five may
 * be null.
 */
package com.melrinix.marketing.ui.share

data class ShareImageConfig(
    var shareCarId: String,
    var shareCover: String?,
    var shareText: String?,
    var title: String,
    var color: String,
    var rule: String,
    var price: String,
    val prefix : String,
    val suffix : String,
    var guidePrice: String?,
    var content: String?,
    var url: String?
)
