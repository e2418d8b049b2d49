/*
 * Plain mutable holder for one chat line, read by TCChatMsgListAdapter when it builds the row
 * text; there a null sender or content shows as empty, and any type other than 1 is drawn like a
 * user message.
 */
package com.car.txlive.ui.common.msg;

/** One line of the room chat. type 0: a user's message ("name: content"), 1: a room notice. */
public class TCChatEntity {
    private String senderName;
    private String content;
    private int type;

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
