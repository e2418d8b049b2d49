package com.mx.draberex.ext

import com.blankj.utilcode.util.SizeUtils

/**
 * dp转px
 */
fun px(dp: Float): Int = SizeUtils.dp2px(dp)

/**
 * dp转px, e.g. `14f.px()`
 */
@JvmName("pxOf")
fun Float.px(): Int = px(this)

/**
 * dp转px, e.g. `14f.px`
 */
val Float.px: Int
    get() = px(this)
