/*
 * Callback for the room custom message sent when stopping link mic. Both success and error are
 * ignored.
 */
package com.melrinix.marketing.ui.live.play

import com.car.txlive.IMLVBLiveRoomListener

class StopLinkMicMsgCallback : IMLVBLiveRoomListener.SendRoomCustomMsgCallback{
    override fun onError(errCode: Int, errInfo: String?) {

    }

    override fun onSuccess() {

    }
}
