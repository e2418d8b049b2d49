/*
 * Callbacks for gift cells: one reports a selection toggle with its gift, one a send tap.
 */
package com.melrinix.marketing.widget.giftview;

import com.melrinix.marketing.model.Gift;

public interface GiftClickListener
{
    /** 单击选择礼物按钮回调 */
    void onEmotionSelected(boolean emotion, Gift gift);

    /** 点击发送礼物按钮回调 */
    void onGiftSendClick(Gift gift);
}
