/*
 * Holds one search suggestion: a name and its num, both strings.
 */
package com.melrinix.marketing.ui.search.adapter

data class SearchAssociate(
        val name: String,
        val num: String
)
