/*
 * Two-value enum naming a step; BASIC comes first in ordinal order.
 */
package com.melrinix.marketing.ui.create.state

enum class CreateStep {
    // 基础设置
    BASIC,

    // 添加特效
    SPECIAL
}
