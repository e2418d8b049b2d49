/*
 * Signs the current user in to IM and reports the result through a Boolean callback. The user
 * comes from AppHolder; the name, avatar, user id and imSign go into a LiveUserModel, and the
 * shared MLVBLiveRoom instance performs the sign-in. Its login callback decides true or false.
 */
package com.melrinix.marketing.ui.live.manage

import android.content.Context
import com.car.txlive.IMLVBLiveRoomListener
import com.car.txlive.MLVBLiveRoom
import com.car.txlive.roomutil.commondef.LiveUserModel
import com.melrinix.marketing.app.AppHolder

/**
 * Live and IM entry: init signs the current user in to IM (through the live room, which also
 * takes the user's name and avatar for room messages) and reports whether that worked. No user
 * means false.
 */
object LiveManager {
    // IM SDK app id
    private const val IM_SDK_APP_ID = 0

    fun init(context: Context, callback: (Boolean) -> Unit) {
        val user = AppHolder.getUser()
        // With no signed-in user, this fails at once and never touches the live room.
        if (user == null) {
            callback(false)
            return
        }
        // The nickname wins. A null or empty nickname falls back to the dealer name, so nickname
        // "" with dealer name "A" sends "A".
        val name = if (user.data_nickname.isNullOrEmpty()) user.data_dealer_name else user.data_nickname
        MLVBLiveRoom.sharedInstance(context).initStartLive(
            LiveUserModel(IM_SDK_APP_ID, user.data_user_id, name, user.data_user_avatar, user.imSign),
            object : IMLVBLiveRoomListener.LoginCallback {
                override fun onSuccess() {
                    callback(true)
                }

                // The error code and message are dropped, so callers only ever see false.
                override fun onError(errCode: Int, errInfo: String?) {
                    callback(false)
                }
            })
    }
}
