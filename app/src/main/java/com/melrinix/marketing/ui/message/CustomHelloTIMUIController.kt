/*
 * Draws a car card inside a custom chat message. The card layout is inflated and attached to the
 * message bubble, then filled from a CarChat. Tapping the card opens the car's detail screen.
 */
package com.melrinix.marketing.ui.message

import android.content.Context
import android.view.LayoutInflater
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.source.SourceDetailActivity
import com.melrinix.marketing.ui.source.model.CarChat
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import kotlinx.android.synthetic.main.message_adapter_content_custom.view.*

object CustomHelloTIMUIController {

    // The view is inflated with no parent, so the layout's root layout params are not applied.
    fun onDraw(context: Context, parent: ICustomMessageViewGroup, data: CarChat?) {
        val view = LayoutInflater.from(context).inflate(R.layout.message_adapter_content_custom, null, false)
        // The card is attached before the null check, so null data still leaves an empty card in
        // the bubble.
        parent.addMessageContentView(view)

        if (data != null) {
            view.tv_name.text = data.carName
            view.tv_color.text = data.carColor
            view.tv_spec.text = data.carSpec
            view.tv_desc.text = data.carDesc
            view.tv_price.text = data.data_price
            view.tv_prefix.text = data.data_price_prefix
            view.tv_suffix.text = data.data_price_postfix
            view.tv_guide.text = data.carGuidePrice
            // The click listener is set only when there is data, and it opens the detail screen
            // for carId.
            view.setOnClickListener {
                SourceDetailActivity.start(context, data.carId)
            }
        }
    }
}
