/*
 * Models a city entry for a sectioned list, where header entries hold only a letter. Equality and
 * hashing use id alone, so all headers made by createHeader compare equal.
 */
package com.melrinix.marketing.model

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * 常用城市数据实体类
 * 实现SectionEntity接口，用于分组展示
 */
data class CommonCity(
    val id: String,
    val name: String,
    val portId: String,
    val firstLetter: String,
    var showFirst: Boolean = false,  // 是否展示首字母
    override val isHeader: Boolean = false  // 是否为分组头部
) : SectionEntity {
    
    /**
     * 创建分组头部实体
     */
    companion object {
        /**
         * Headers keep only the letter; id, name and portId stay empty.
         */
        fun createHeader(letter: String): CommonCity {
            return CommonCity(
                id = "",
                name = "",
                portId = "",
                firstLetter = letter,
                showFirst = false,
                isHeader = true
            )
        }
    }
    
    /**
     * 重写toString方法
     */
    override fun toString(): String {
        return "CommonCity(id=$id, name=$name, portId=$portId, firstLetter=$firstLetter, showFirst=$showFirst, isHeader=$isHeader)"
    }
    
    /**
     * 重写equals方法，仅按id判断两个CommonCity对象是否相等
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommonCity) return false
        // Cities sharing an id are equal even if name, portId or firstLetter differ.
        return id == other.id
    }
    
    /**
     * 重写hashCode方法
     */
    override fun hashCode(): Int {
        // Matches equals: equal ids give equal hashes, keeping sets and maps consistent.
        return id.hashCode()
    }
}
