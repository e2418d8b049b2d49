/*
 * Holds bank entries, their letter headings and each letter's list position; clear() empties all
 * three together.
 */
package com.melrinix.marketing.ui.jzb.adapter

class SelectBankState {
    val items = mutableListOf<JzbBank>()

    /**
     * 一级字母坐标
     */
    val indexPosition = mutableMapOf<String, Int>()
    val letterItems = mutableListOf<String>()


    fun clear() {
        items.clear()
        indexPosition.clear()
        letterItems.clear()
    }
}
