/*
 * Renders custom chat messages. Each element's bytes are parsed as JSON into CarDetailShow and
 * turned into a CarChat. The result is passed to CustomHelloTIMUIController to build the card.
 */
package com.melrinix.marketing.ui.message

import android.content.Context
import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.ui.source.model.CarChat
import com.google.gson.Gson
import com.tencent.imsdk.TIMCustomElem
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

class CustomMessageDraw(val context: Context) : IOnCustomMessageDrawListener {
    override fun onDraw(parent: ICustomMessageViewGroup, info: MessageInfo) {
        // A failed cast or failed parse is swallowed, so that message gets no content view.
        try {
            val customElement = info.element as TIMCustomElem
            val carElem = Gson().fromJson<CarDetailShow>(
                String(customElement.data),
                CarDetailShow::class.java
            )
            CustomHelloTIMUIController.onDraw(context, parent, CarChat.parseCarChat(carElem))
        } catch (e: Exception) {

        }

    }
}
