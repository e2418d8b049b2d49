// Stand-in for Tencent IM (TIM v4) TIMManager (the served IMSDK needs its Android native library,
// which can't load here). An in-process relay: login keeps the user id, each user's conversations
// live in memory, and every message sent to a user or a group is stored in that conversation and
// handed to the message listeners on this machine; a message to a user is also stored in that
// user's conversation with the sender, read when that user signs in here. receive() takes a
// message from another user (e.g. a test) the same way.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private final List<TIMMessageListener> listeners = new ArrayList<>();
    /** Each user's conversations, by type and peer. */
    private final Map<String, Map<String, TIMConversation>> conversations = new HashMap<>();
    private String loginUser = "";
    private int sdkAppId;
    private TIMUserStatusListener statusListener;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(int sdkAppId) {
        this.sdkAppId = sdkAppId;
        return true;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    /** Signs in locally: an empty user id or signature is refused, as the server would. */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            cb.onError(6017, "invalid user id or sig");
            return;
        }
        loginUser = identifier;
        cb.onSuccess();
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        statusListener = listener;
    }

    /**
     * The server's word that this user signed in on another device (sigExpired false) or that the
     * signature expired (sigExpired true); the first signs the user out here.
     */
    public void reportUserStatus(boolean sigExpired) {
        if (!sigExpired) loginUser = "";
        if (statusListener == null) return;
        if (sigExpired) statusListener.onUserSigExpired();
        else statusListener.onForceOffline();
    }

    public void logout(TIMCallBack cb) {
        loginUser = "";
        if (cb != null) cb.onSuccess();
    }

    /** The signed-in user id, "" when none. */
    public String getLoginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversation(loginUser, type, peer);
    }

    private TIMConversation conversation(String user, TIMConversationType type, String peer) {
        Map<String, TIMConversation> mine = conversations.computeIfAbsent(user, u -> new LinkedHashMap<>());
        return mine.computeIfAbsent(type + "/" + peer, k -> new TIMConversation(type, peer));
    }

    /** The signed-in user's conversations that hold messages, newest activity first. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation c : conversations.getOrDefault(loginUser, new HashMap<>()).values()) {
            if (!c.messages.isEmpty()) list.add(c);
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getLastMsg().timestamp(), a.getLastMsg().timestamp()));
        return list;
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        return conversations.getOrDefault(loginUser, new HashMap<>()).remove(type + "/" + peer) != null;
    }

    /** A message from another user arriving at this machine, to a group or to the signed-in user. */
    public void receive(String sender, TIMConversationType type, String groupId, TIMMessage msg) {
        msg.setSender(sender);
        relay(getConversation(type, type == TIMConversationType.Group ? groupId : sender), msg);
    }

    /** A message the signed-in user sent to another user: kept in that user's conversation with the sender. */
    void deliver(String peer, TIMMessage msg) {
        TIMMessage copy = msg.copy();
        TIMConversation c = conversation(peer, TIMConversationType.C2C, msg.getSender());
        copy.setConversation(c);
        c.messages.add(copy);
    }

    void relay(TIMConversation conversation, TIMMessage msg) {
        msg.setConversation(conversation);
        conversation.messages.add(msg);
        final List<TIMMessage> msgs = Collections.singletonList(msg);
        Runnable deliver = () -> {
            for (TIMMessageListener l : new ArrayList<>(listeners)) {
                if (l.onNewMessages(msgs)) break;
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) deliver.run();
        else new Handler(Looper.getMainLooper()).post(deliver);
    }
}
