/*
 * Wraps the Tencent IM SDK for the live room. A single process-wide instance registers itself as
 * the SDK's message listener when built, then signs in, manages groups, sends messages and turns
 * received messages into IMMessageListener calls. Each SDK callback is adapted to the one Callback
 * shape, with any result value passed through onSuccess's varargs. Every send stamps the name and
 * avatar last given to setSelfProfile, so setSelfProfile must run before room messages for
 * receivers to see them. Forced offline and expired signatures go to the separate kick-out
 * listener.
 */
package com.car.txlive.roomutil.im;

import android.content.Context;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

/**
 * The live module's door to Tencent IM: sign-in, groups (a live room is an AVChatRoom group) and
 * room messages. Messages from other users are passed to the message listener; own ones are not.
 */
public class IMMessageMgr implements TIMMessageListener {
    private static IMMessageMgr instance;

    /**
     * Every asynchronous result here arrives as one of these two calls. onSuccess's args depend on
     * the method: the user id for initialize, the group id for createGroup, the member list for
     * getGroupMembers, and nothing otherwise.
     */
    public interface Callback {
        void onError(int code, String errInfo);

        void onSuccess(Object... args);
    }

    public interface OnImKickOutListener {
        void onKickOut();

        void onSigExpired();
    }

    /** Messages from other users, in a group or to this user. */
    public interface IMMessageListener {
        void onGroupTextMessage(String groupID, String senderID, String userName, String headPic, String message);

        void onGroupCustomMessage(String groupID, String senderID, String userName, String headPic, String message);

        void onC2CCustomMessage(String senderID, String userName, String headPic, String message);
    }

    private OnImKickOutListener kickOutListener;
    /**
     * Only one receiver is held at a time; while none is set, onNewMessages drops everything.
     */
    private IMMessageListener messageListener;
    /**
     * send stamps these on every outgoing message; they stay empty until setSelfProfile runs.
     */
    private String selfName = "";
    private String selfAvatar = "";

    /**
     * Registration happens once, in the constructor, so only the first getInstance hooks this
     * object into the SDK; the status listener forwards only while a kick-out listener is set.
     */
    private IMMessageMgr() {
        TIMManager.getInstance().addMessageListener(this);
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                if (kickOutListener != null) kickOutListener.onKickOut();
            }

            @Override
            public void onUserSigExpired() {
                if (kickOutListener != null) kickOutListener.onSigExpired();
            }
        });
    }

    /**
     * The first call builds the single instance while holding the class lock.
     */
    public static synchronized IMMessageMgr getInstance(Context context) {
        if (instance == null) instance = new IMMessageMgr();
        return instance;
    }

    public void setOnKickOutListener(OnImKickOutListener listener) {
        kickOutListener = listener;
    }

    public void setIMMessageListener(IMMessageListener listener) {
        messageListener = listener;
    }

    /** Name and avatar sent along with this user's room messages, and the signed-in user's IM profile. */
    public void setSelfProfile(String name, String avatar) {
        // Nulls become empty strings, so send never stamps a null.
        selfName = name == null ? "" : name;
        selfAvatar = avatar == null ? "" : avatar;
        HashMap<String, Object> profile = new HashMap<>();
        profile.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK, selfName);
        profile.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_FACEURL, selfAvatar);
        // The profile update passes no callback, so its failure is not seen here.
        TIMFriendshipManager.getInstance().modifySelfProfile(profile, null);
    }

    public boolean isLogin(String userId) {
        String login = TIMManager.getInstance().getLoginUser();
        // Compares against the SDK's current login, so any other user id means a new login is
        // needed.
        return !login.isEmpty() && login.equals(userId);
    }

    /** Signs the user in to IM (again, when the signature changed); reports the user id. */
    public void initialize(final String userId, String userSig, int sdkAppId, final Callback cb) {
        // init runs with the given app id before every login; login then reports the user id on
        // success.
        TIMManager.getInstance().init(sdkAppId);
        TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (cb != null) cb.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                if (cb != null) cb.onSuccess(userId);
            }
        });
    }

    /** Creates a group of the given type (e.g. "AVChatRoom"); reports the group id. */
    public void createGroup(String groupId, String type, String name, final Callback cb) {
        // The SDK call takes the type first, then the group id and the name.
        TIMGroupManager.getInstance().createGroup(type, groupId, name, new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                cb.onError(code, desc);
            }

            @Override
            public void onSuccess(String id) {
                cb.onSuccess(id);
            }
        });
    }

    public void joinGroup(String groupId, Callback cb) {
        // Applies to join with an empty reason; success and failure come back through toTim.
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", toTim(cb));
    }

    public void quitGroup(String groupId, Callback cb) {
        TIMGroupManager.getInstance().quitGroup(groupId, toTim(cb));
    }

    /** Reports the member ids (List<String>) of a group. */
    public void getGroupMembers(String groupId, final Callback cb) {
        // Success passes the member id List<String> as args[0], which is where MLVBLiveRoomImpl
        // reads it from.
        TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<String>>() {
            @Override
            public void onError(int code, String desc) {
                cb.onError(code, desc);
            }

            @Override
            public void onSuccess(List<String> members) {
                cb.onSuccess(members);
            }
        });
    }

    public void sendGroupTextMessage(String groupId, String text, Callback cb) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        send(TIMConversationType.Group, groupId, elem, cb);
    }

    public void sendGroupCustomMessage(String groupId, String data, Callback cb) {
        send(TIMConversationType.Group, groupId, custom(data), cb);
    }

    public void sendC2CCustomMessage(String userId, String data, Callback cb) {
        send(TIMConversationType.C2C, userId, custom(data), cb);
    }

    private static TIMCustomElem custom(String data) {
        TIMCustomElem elem = new TIMCustomElem();
        // Custom payloads are the UTF-8 bytes of the JSON string, and onNewMessages decodes them
        // the same way.
        elem.setData(data.getBytes(StandardCharsets.UTF_8));
        return elem;
    }

    /**
     * Builds a single-element message stamped with the stored name and avatar, and sends it on the
     * conversation for the given type and peer, a group id or a user id; success carries no value.
     */
    private void send(TIMConversationType type, String peer, TIMElem elem, final Callback cb) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        msg.setSenderNickname(selfName);
        msg.setSenderFaceUrl(selfAvatar);
        TIMManager.getInstance().getConversation(type, peer).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                if (cb != null) cb.onError(code, desc);
            }

            @Override
            public void onSuccess(TIMMessage m) {
                if (cb != null) cb.onSuccess();
            }
        });
    }

    /**
     * Adapts a Callback to the SDK's plain callback; a null Callback makes both results no-ops.
     */
    private static TIMCallBack toTim(final Callback cb) {
        return new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (cb != null) cb.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                if (cb != null) cb.onSuccess();
            }
        };
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // With no receiver set, every batch is dropped.
        if (messageListener == null) return false;
        for (TIMMessage msg : msgs) {
            // Own messages are skipped so a sender never hears its own room events back; messages
            // without a conversation are skipped as well.
            if (msg.isSelf() || msg.getConversation() == null) continue;
            String peer = msg.getConversation().getPeer();
            boolean group = msg.getConversation().getType() == TIMConversationType.Group;
            // Each element of a message is delivered separately, so a message with two custom
            // elements makes two calls.
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                // Text is passed on only for groups; one-to-one text elements and all other
                // element kinds are dropped.
                if (elem instanceof TIMTextElem && group) {
                    messageListener.onGroupTextMessage(peer, msg.getSender(), msg.getSenderNickname(),
                            msg.getSenderFaceUrl(), ((TIMTextElem) elem).getText());
                } else if (elem instanceof TIMCustomElem) {
                    String data = new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8);
                    if (group) {
                        messageListener.onGroupCustomMessage(peer, msg.getSender(), msg.getSenderNickname(), msg.getSenderFaceUrl(), data);
                    } else {
                        messageListener.onC2CCustomMessage(msg.getSender(), msg.getSenderNickname(), msg.getSenderFaceUrl(), data);
                    }
                }
            }
        }
        return false;
    }
}
