/*
 * Holds one load's result: rows with headers, each letter's header row index and the side-bar
 * letters; clear empties all three.
 */
package com.melrinix.marketing.ui.common

import com.melrinix.marketing.model.CommonCity

class SelectCityState {
    val items = mutableListOf<CommonCity>() //城市的列表
    val indexPosition = mutableMapOf<String, Int>() //字母所在列表的位置
    val letterItems = mutableListOf<String>()//有哪些字母项

    fun clear() {
        items.clear()
        indexPosition.clear()
        letterItems.clear()
    }
}
