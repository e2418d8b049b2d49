/*
 * Request data class holding a single ids string.
 */
package com.melrinix.marketing.request

data class ReqCollectionDel(
    val ids: String
)
