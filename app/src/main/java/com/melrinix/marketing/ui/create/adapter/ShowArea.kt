/*
 * Holds an area's label, checked state and the provinces it groups.
 */
package com.melrinix.marketing.ui.create.adapter

import com.melrinix.marketing.ui.create.model.ShowProvince

data class ShowArea(val name: String, var select: Boolean) {
    var provinceList: List<ShowProvince> = emptyList()
}
