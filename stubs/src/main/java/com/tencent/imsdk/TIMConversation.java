// Stand-in for Tencent IM (TIM v4) TIMConversation: a conversation with a user (C2C) or a group,
// keeping its messages in memory. Sending hands the message to the in-process relay
// (TIMManager), which stores it here and passes it to the message listeners on this machine; the
// message carries the sender's profile (nickname, face), as the server fills it in.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Messages of this conversation, oldest first. */
    public List<TIMMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    public TIMMessage getLastMsg() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * The stub calls the callback on the calling thread before sendMessage returns, while the
     * Tencent IM SDK reports the result asynchronously, once the server has answered.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager manager = TIMManager.getInstance();
        String user = manager.getLoginUser();
        if (user.isEmpty()) {
            if (cb != null) cb.onError(6014, "not logged in");
            return;
        }
        if (type == TIMConversationType.Group && !TIMGroupManager.getInstance().exists(peer)) {
            if (cb != null) cb.onError(10010, "group not found: " + peer);
            return;
        }
        msg.setSender(user);
        TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(user);
        if (msg.getSenderNickname().isEmpty() && profile != null) msg.setSenderNickname(profile.getNickName());
        if (msg.getSenderFaceUrl().isEmpty() && profile != null) msg.setSenderFaceUrl(profile.getFaceUrl());
        manager.relay(this, msg);
        if (type == TIMConversationType.C2C && !peer.equals(user)) manager.deliver(peer, msg);
        if (cb != null) cb.onSuccess(msg);
    }
}
