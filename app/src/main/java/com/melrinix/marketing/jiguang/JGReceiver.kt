/*
 * Handles JPush receiver callbacks, but only notification taps, registration and custom messages
 * do any work. A tapped notification's extras are parsed as JSON, and a non-empty jump URL is
 * opened with a view intent. Registration IDs and custom messages are logged, and custom messages
 * are then passed on to processCustomMessage.
 */
package com.melrinix.marketing.jiguang

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import org.json.JSONObject

class JGReceiver : JPushMessageReceiver() {
    private val  TAG = "MyReceiver"
    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage) {
    }
    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        // Any failure, such as malformed extras or no app able to handle the URL, is caught and
        // dropped without any response.
        try{
            val jsonObject= JSONObject(message.notificationExtras)
            // A missing key gives an empty result, which the check below treats as nothing to
            // open.
            val url = jsonObject.optString("data_jump_url")
            if(url.isNotEmpty()){
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // Starting an activity from a non-activity context requires NEW_TASK, and
                // CLEAR_TOP reuses an existing target activity by clearing the activities above
                // it.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(intent)
            }
        }catch (e:Throwable){
        }
    }


    override fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage) {
    }
    override fun onRegister(context: Context?, registrationId: String) {
        Log.e(TAG, "[onRegister] $registrationId")
    }
    override fun onConnected(context: Context?, isConnected: Boolean) {
    }
    override fun onCommandResult(context: Context?, cmdMessage: CmdMessage) {
    }
    override fun onNotificationSettingsCheck(context: Context?, isOn: Boolean, source: Int) {
        super.onNotificationSettingsCheck(context, isOn, source)
    }
    override fun onMultiActionClicked(context: Context?, intent: Intent) {
    }
    override fun onMessage(context: Context, customMessage: CustomMessage) {
        Log.e(TAG, "[onMessage] $customMessage")
        processCustomMessage(context, customMessage)
    }

    private fun processCustomMessage(context: Context, customMessage: CustomMessage) {
    }
}
