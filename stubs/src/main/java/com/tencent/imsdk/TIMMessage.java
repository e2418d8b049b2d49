// Stand-in for Tencent IM (TIM v4) TIMMessage: a list of elements, with its sender, the sender's
// nickname/avatar (the live room sends them with each message), its conversation and a time.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a message's elements, its sender, the sender's nickname and face URL, and its
 * conversation, plus a time in seconds read from the local clock when the object is built; copy()
 * leaves the conversation unset.
 */
public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    private String sender = "";
    private String senderNickname = "";
    private String senderFaceUrl = "";
    private TIMConversation conversation;
    private long timestamp = System.currentTimeMillis() / 1000;

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public int getElementCount() {
        return elems.size();
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender == null ? "" : sender;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public void setSenderNickname(String nickname) {
        this.senderNickname = nickname == null ? "" : nickname;
    }

    public String getSenderFaceUrl() {
        return senderFaceUrl;
    }

    public void setSenderFaceUrl(String faceUrl) {
        this.senderFaceUrl = faceUrl == null ? "" : faceUrl;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    void setConversation(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public long timestamp() {
        return timestamp;
    }

    /** The same message, for another user's conversation. */
    TIMMessage copy() {
        TIMMessage m = new TIMMessage();
        m.elems.addAll(elems);
        m.sender = sender;
        m.senderNickname = senderNickname;
        m.senderFaceUrl = senderFaceUrl;
        m.timestamp = timestamp;
        return m;
    }

    public boolean isSelf() {
        return sender.equals(TIMManager.getInstance().getLoginUser());
    }
}
