/*
 * Callbacks the more-actions bottom sheet invokes, one per button.
 */
package com.melrinix.marketing.ui.live

interface LivePushMoreClickListener {

    fun onSwitchCamera()

    fun onLiveMirror()

    fun onSwitchFlash()

    fun onLiveShare()

    fun onLiveGift()

}
