/*
 * Holds one insurance entry, identified only by its string id.
 */
package com.melrinix.marketing.ui.insurance.adapter

data class Insurance(
    val id: String
)
