/*
 * Implements every SeekBar callback as a no-op, so a subclass can override just the callback it
 * needs.
 */
package com.melrinix.marketing.ui.live.push

import android.widget.SeekBar

/**
 * SeekBar listener with empty defaults, so a caller overrides only what it needs.
 */
open class SimpleSeekListener : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
