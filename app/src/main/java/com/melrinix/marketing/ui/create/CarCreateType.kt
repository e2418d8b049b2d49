/*
 * Each constant carries a fixed string id: SIMPLE_SOURCE maps to OTHER and JZB_SOURCE maps to JZB.
 */
package com.melrinix.marketing.ui.create

/**
 * 车来源类型
 */
enum class CarCreateType(val id: String) {
    SIMPLE_SOURCE("OTHER"), JZB_SOURCE("JZB");
}
