/*
 * Callback for quitting the anchor link. Its success and error handlers do nothing.
 */
package com.melrinix.marketing.ui.live.play

import com.car.txlive.IMLVBLiveRoomListener

class StopLinkMicQuitCallback : IMLVBLiveRoomListener.QuitAnchorCallback {
    override fun onError(errCode: Int, errInfo: String?) {
    }

    override fun onSuccess() {
    }
}
