/*
 * Holds one label and its optional, possibly styled, text for a cost info row.
 */
package com.melrinix.marketing.ui.create

class CostInfoItem(val title: String, val content: CharSequence?)
