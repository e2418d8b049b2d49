/*
 * Shows a single line that scrolls as a marquee at all times, because it always reports itself
 * focused and selected.
 */
package com.melrinix.marketing.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 单行跑马灯文字：一直当作有焦点，不必点中也会滚动
 */
class MarqueeText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // -1 repeats the marquee without limit.
        marqueeRepeatLimit = -1
        isSelected = true
    }

    /**
     * A marquee only runs while the view reports focus, so returning true keeps it scrolling
     * without real focus.
     */
    override fun isFocused(): Boolean = true
}
