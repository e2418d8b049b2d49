// Stand-in for TUIKit's MessageInfo: a TIMMessage as a chat list shows it.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

public class MessageInfo {
    private final TIMMessage message;

    public MessageInfo(TIMMessage message) {
        this.message = message;
    }

    public TIMMessage getTIMMessage() {
        return message;
    }

    public TIMElem getElement() {
        return message.getElement(0);
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    public boolean isCustom() {
        return getElement() instanceof TIMCustomElem;
    }

    /** The text a list shows: a text element's text, or a custom element's description. */
    public String getExtra() {
        TIMElem e = getElement();
        if (e instanceof TIMTextElem) return ((TIMTextElem) e).getText();
        if (e instanceof TIMCustomElem) return ((TIMCustomElem) e).getDesc();
        return "";
    }
}
