/*
 * Pairs a show flag with a phone string as one immutable value.
 */
package com.melrinix.marketing.ui.home

data class JzbOlderState(
        val show: Boolean,
        val phone :String
) {
}
