/*
 * Province entry whose equality and hash depend on id alone.
 */
package com.melrinix.marketing.model

data class CommonProvince(
    val id: String,
    val name: String,
    val firstLetter: String,
    var showFirst: Boolean = false
) {


    /**
     * Name, firstLetter and showFirst are ignored, so entries with the same id count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CommonProvince

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
