/*
 * Defines integer codes that choose which kind of source list to show, from search through new
 * energy; the annotation is kept only in source.
 */
package com.melrinix.marketing.ui.source

import java.lang.annotation.Inherited

import kotlin.annotation.AnnotationRetention

@Inherited
@Retention(
    AnnotationRetention.SOURCE
)
annotation class SourceType {
    companion object {
        const val SEARCH = 0 //搜索
        const val BRAND = 1  //品牌
        const val SERIES = 2 //车系
        const val SPECIAL = 3 //赠送专营
        const val DEALER = 4 //集团经销商
        const val SELF_SUPPORT = 5 //厂家直营
        const val PARALLEL = 6 //进口
        const val NEW_ENERGY = 7 //新能源
    }
}
