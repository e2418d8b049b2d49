/*
 * Request body holding feedback text, with its type defaulting to SUGGESTION.
 */
package com.melrinix.marketing.request

data class ReqFeedback(
    val content: String,
    val feedbackType: String = "SUGGESTION"
)
