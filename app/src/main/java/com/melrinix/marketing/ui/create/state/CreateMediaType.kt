/*
 * Two-value enum telling which kind of video is meant.
 */
package com.melrinix.marketing.ui.create.state

enum class CreateMediaType {
    // 源视频
    SOURCE,

    // 特效视频
    SPECIAL
}
