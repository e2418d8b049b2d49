/*
 * Immutable one-field data class that wraps a single id string.
 */
package com.melrinix.marketing.request

data class ReqCollectionAdd(
    val id: String
)
