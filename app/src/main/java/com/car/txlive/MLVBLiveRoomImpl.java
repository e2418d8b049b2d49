/*
 * Implements the live room as one process-wide object that ties IMMessageMgr's group and
 * one-to-one messages to a single LiteAV pusher (own camera and push) and to players for other
 * streams. roomId and anchor are set only after joining succeeds and are cleared by exitRoom, and
 * every send goes to the current roomId. Incoming IM messages come back through the
 * IMMessageListener methods, where they are filtered to the current room, remembered for
 * getAudienceList and turned into listener events. A pending link-mic request stays in joinRequest
 * until an answer, a send error, the timeout or a newer request ends it.
 */
package com.car.txlive;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.car.txlive.roomutil.commondef.AnchorInfo;
import com.car.txlive.roomutil.commondef.AudienceInfo;
import com.car.txlive.roomutil.commondef.LiveUserModel;
import com.car.txlive.roomutil.im.IMMessageMgr;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MLVBLiveRoom over IMMessageMgr (room group and messages) and the LiteAV pusher/player.
 * Room commands travel as group custom messages {"cmd":"CustomCmdMsg","data":{userName,
 * userAvatar, cmd, msg}}; link-mic signalling as {"cmd":"linkmic","data":{type, ...}}, the request
 * and the link state to the group (only the anchor acts on them), the answer and the kick-out to
 * the user.
 */
public class MLVBLiveRoomImpl extends MLVBLiveRoom implements IMMessageMgr.IMMessageListener {
    /**
     * A link-mic request that gets no answer within 10000 ms, that is 10 seconds, is reported
     * through onTimeOut.
     */
    private static final int LINK_MIC_TIMEOUT_MS = 10000;
    /**
     * Created lazily by sharedInstance, which holds the class lock.
     */
    private static MLVBLiveRoomImpl instance;

    private final Context context;
    private final IMMessageMgr im;
    private final TXLivePusher pusher;
    /**
     * The link-mic timeout is posted through this handler, so it runs on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Holds the players for remote streams, keyed by user id; startRemoteView fills it, and
     * stopRemoteView and exitRoom empty it.
     */
    private final Map<String, TXLivePlayer> remotePlayers = new HashMap<>();
    /** Names and avatars of the room's users, learned from their messages. */
    private final Map<String, AudienceInfo> known = new HashMap<>();
    /**
     * Plays the anchor's stream for an audience member in a link mic; it is created on the first
     * joinAnchor and kept for later links.
     */
    private TXLivePlayer anchorPlayer;
    private IMLVBLiveRoomListener listener;
    private LiveUserModel self;
    /**
     * Stays empty until createRoom or enterRoom succeeds, and is emptied again by exitRoom;
     * incoming group messages for any other group are dropped by comparing against it.
     */
    private String roomId = "";
    /**
     * True only on the side that created the room; group link-mic messages are acted on only while
     * it is set.
     */
    private boolean anchor;
    /**
     * joinRequest holds the callback of the pending request and joinTimeout the runnable that
     * expires it; both are null when no request is pending.
     */
    private IMLVBLiveRoomListener.RequestJoinAnchorCallback joinRequest;
    private Runnable joinTimeout;

    private MLVBLiveRoomImpl(Context context) {
        // Keeps the application context when there is one, so the long-lived singleton does not
        // hold on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        im = IMMessageMgr.getInstance(this.context);
        // Makes this instance the receiver of IM room messages; any later setIMMessageListener
        // call replaces it.
        im.setIMMessageListener(this);
        pusher = new TXLivePusher(this.context);
    }

    public static synchronized MLVBLiveRoomImpl sharedInstance(Context context) {
        if (instance == null) instance = new MLVBLiveRoomImpl(context);
        return instance;
    }

    @Override
    public void setListener(IMLVBLiveRoomListener listener) {
        this.listener = listener;
    }

    @Override
    public void initStartLive(LiveUserModel user, final IMLVBLiveRoomListener.LoginCallback callback) {
        self = user;
        // When IM is already signed in as this user, only the profile is refreshed, so a repeated
        // initStartLive skips a second login.
        if (im.isLogin(user.userId)) {
            im.setSelfProfile(user.userName, user.userAvatar);
            if (callback != null) callback.onSuccess();
            return;
        }
        im.initialize(user.userId, user.userSig, user.sdkAppId, new IMMessageMgr.Callback() {
            @Override
            public void onError(int code, String errInfo) {
                if (callback != null) callback.onError(code, errInfo);
            }

            @Override
            public void onSuccess(Object... args) {
                // Sets the name and avatar after login so that later sends carry them as the
                // sender's nickname and face URL.
                im.setSelfProfile(user.userName, user.userAvatar);
                if (callback != null) callback.onSuccess();
            }
        });
    }

    @Override
    public void createRoom(final String roomId, final String pushUrl, final IMLVBLiveRoomListener.CreateRoomCallback callback) {
        // Tries to create the group first; both a newly created group and one that already exists
        // lead to the same join-and-push path.
        im.createGroup(roomId, "AVChatRoom", roomId, new IMMessageMgr.Callback() {
            @Override
            public void onError(int code, String errInfo) {
                // 10025 / 10021: the group exists already (made when the room was set up)
                if (code == 10025 || code == 10021) join();
                else callback.onError(code, errInfo);
            }

            @Override
            public void onSuccess(Object... args) {
                join();
            }

            private void join() {
                im.joinGroup(roomId, new IMMessageMgr.Callback() {
                    @Override
                    public void onError(int code, String errInfo) {
                        callback.onError(code, errInfo);
                    }

                    @Override
                    public void onSuccess(Object... args) {
                        // Only negative push events are forwarded, as listener errors carrying the
                        // event's description; while no listener is set they are dropped.
                        pusher.setPushListener(new ITXLivePushListener() {
                            @Override
                            public void onPushEvent(int event, Bundle param) {
                                if (event < 0 && listener != null) {
                                    listener.onError(event, param.getString(TXLiveConstants.EVT_DESCRIPTION), param);
                                }
                            }
                        });
                        // A non-zero start result fails the whole createRoom with -1 and leaves
                        // roomId and anchor unchanged, although the group has already been joined.
                        if (pusher.startPusher(pushUrl) != 0) {
                            callback.onError(-1, "推流失败");
                            return;
                        }
                        // Only from this point does the instance count as being in the room as
                        // anchor, so link-mic group messages start to be handled.
                        MLVBLiveRoomImpl.this.roomId = roomId;
                        anchor = true;
                        callback.onSuccess(roomId);
                    }
                });
            }
        });
    }

    @Override
    public void enterRoom(final String roomId, final IMLVBLiveRoomListener.EnterRoomCallback callback) {
        im.joinGroup(roomId, new IMMessageMgr.Callback() {
            @Override
            public void onError(int code, String errInfo) {
                callback.onError(code, errInfo);
            }

            @Override
            public void onSuccess(Object... args) {
                // Clearing anchor on the audience side means link-mic group messages from other
                // audience members are ignored here.
                MLVBLiveRoomImpl.this.roomId = roomId;
                anchor = false;
                callback.onSuccess();
            }
        });
    }

    @Override
    public void exitRoom(final IMLVBLiveRoomListener.ExitRoomCallback callback) {
        // Teardown stops all media and clears local state before quitGroup is called, so the room
        // is left locally even when quitGroup fails.
        pusher.stopPusher();
        pusher.stopCameraPreview(true);
        if (anchorPlayer != null) anchorPlayer.stopPlay(true);
        for (TXLivePlayer p : remotePlayers.values()) p.stopPlay(true);
        remotePlayers.clear();
        known.clear();
        // Drops any pending link-mic request silently, so its callback gets no onTimeOut
        // afterwards.
        cancelJoinRequest();
        // Saves the old id because roomId is cleared before quitGroup is called.
        String left = roomId;
        roomId = "";
        anchor = false;
        im.quitGroup(left, new IMMessageMgr.Callback() {
            @Override
            public void onError(int code, String errInfo) {
                if (callback != null) callback.onError(code, errInfo);
            }

            @Override
            public void onSuccess(Object... args) {
                if (callback != null) callback.onSuccess();
            }
        });
    }

    @Override
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        pusher.startCameraPreview(view);
        // When frontCamera is false, switchCamera runs once after the preview starts; when it is
        // true, the pusher keeps its starting camera.
        if (!frontCamera) pusher.switchCamera();
    }

    @Override
    public void stopLocalPreview() {
        pusher.stopCameraPreview(true);
    }

    @Override
    public void setCameraMuteImage(Bitmap bitmap) {
        pusher.setPauseImage(bitmap);
    }

    @Override
    public void setCameraMuteImage(int resId) {
        // Decodes the drawable resource through the stored context before handing the bitmap to
        // the pusher.
        pusher.setPauseImage(BitmapFactory.decodeResource(context.getResources(), resId));
    }

    @Override
    public void setRotation(int rotation, TXCloudVideoView view) {
        pusher.setRenderRotation(rotation);
    }

    @Override
    public void switchCamera() {
        pusher.switchCamera();
    }

    @Override
    public boolean switchMirror(boolean enable) {
        return pusher.setMirror(enable);
    }

    @Override
    public boolean enableTorch(boolean enable) {
        return pusher.turnOnFlashLight(enable);
    }

    @Override
    public TXBeautyManager getBeautyManager() {
        return pusher.getBeautyManager();
    }

    @Override
    public void sendRoomTextMsg(String message, final IMLVBLiveRoomListener.SendRoomTextMsgCallback callback) {
        im.sendGroupTextMessage(roomId, message, new IMMessageMgr.Callback() {
            @Override
            public void onError(int code, String errInfo) {
                if (callback != null) callback.onError(code, errInfo);
            }

            @Override
            public void onSuccess(Object... args) {
                if (callback != null) callback.onSuccess();
            }
        });
    }

    @Override
    public void sendRoomCustomMsg(String cmd, String message, final IMLVBLiveRoomListener.SendRoomCustomMsgCallback callback) {
        // Wraps the caller's cmd and message together with this user's name and avatar, which
        // receivers prefer over the IM sender fields; before initStartLive both are empty strings.
        JSONObject data = new JSONObject();
        try {
            data.put("userName", self == null ? "" : self.userName);
            data.put("userAvatar", self == null ? "" : self.userAvatar);
            data.put("cmd", cmd);
            data.put("msg", message);
        } catch (JSONException ignored) {
        }
        // The CustomCmdMsg tag lets onGroupCustomMessage tell a room command apart from link-mic
        // signalling.
        im.sendGroupCustomMessage(roomId, envelope("CustomCmdMsg", data), new IMMessageMgr.Callback() {
            @Override
            public void onError(int code, String errInfo) {
                if (callback != null) callback.onError(code, errInfo);
            }

            @Override
            public void onSuccess(Object... args) {
                if (callback != null) callback.onSuccess();
            }
        });
    }

    @Override
    public void sendLiveGiftMsg(String cmd, String id, String name, String image, IMLVBLiveRoomListener.SendRoomCustomMsgCallback callback) {
        JSONObject gift = new JSONObject();
        try {
            gift.put("id", id);
            gift.put("name", name);
            gift.put("image", image);
        } catch (JSONException ignored) {
        }
        // The gift JSON travels as the msg string inside the CustomCmdMsg envelope, so it is
        // encoded twice: for example, id "7", name "rose" and image "r.png" become msg
        // {"id":"7","name":"rose","image":"r.png"} as a string.
        sendRoomCustomMsg(cmd, gift.toString(), callback);
    }

    @Override
    public void sendLinkMicNoticeMsg(String cmd, String url, IMLVBLiveRoomListener.SendRoomCustomMsgCallback callback) {
        JSONObject notice = new JSONObject();
        try {
            notice.put("url", url);
        } catch (JSONException ignored) {
        }
        sendRoomCustomMsg(cmd, notice.toString(), callback);
    }

    @Override
    public void getRoomMemberNum(String roomId, final IMLVBLiveRoomListener.GroupMemberCallback callback) {
        im.getGroupMembers(roomId, new IMMessageMgr.Callback() {
            @Override
            public void onError(int code, String errInfo) {
                callback.onError(code, errInfo);
            }

            @Override
            public void onSuccess(Object... args) {
                // args[0] is the member id list from IMMessageMgr.getGroupMembers, so its size
                // counts every member, this user included.
                callback.onSuccess(((List<?>) args[0]).size());
            }
        });
    }

    @Override
    public void getAudienceList(final IMLVBLiveRoomListener.GetAudienceListCallback callback) {
        // The user id is read before the request is sent, so the filter uses the user as of the
        // call.
        final String selfId = self == null ? "" : self.userId;
        im.getGroupMembers(roomId, new IMMessageMgr.Callback() {
            @Override
            public void onError(int code, String errInfo) {
                callback.onError(code, errInfo);
            }

            @Override
            public void onSuccess(Object... args) {
                ArrayList<AudienceInfo> list = new ArrayList<>();
                for (Object id : (List<?>) args[0]) {
                    // Skips this user by id; a member never seen sending a message is listed with
                    // an empty name and avatar.
                    if (id.equals(selfId)) continue;
                    AudienceInfo info = known.get(id);
                    list.add(info != null ? info : new AudienceInfo((String) id, "", ""));
                }
                callback.onSuccess(list);
            }
        });
    }

    // ---- link mic ----

    @Override
    public void requestJoinAnchor(String playUrl, String sessionId, IMLVBLiveRoomListener.RequestJoinAnchorCallback callback) {
        // A new request replaces an older one: the old timeout is removed and the old callback
        // never hears back.
        cancelJoinRequest();
        joinRequest = callback;
        // The timeout reads joinRequest itself rather than the captured callback, so nothing is
        // called if an answer or error has already cleared it.
        joinTimeout = () -> {
            IMLVBLiveRoomListener.RequestJoinAnchorCallback cb = joinRequest;
            joinRequest = null;
            if (cb != null) cb.onTimeOut();
        };
        // The request goes to the whole group, and only a member whose anchor flag is set turns it
        // into onRequestJoinAnchor. The callback is passed as errorTo so that a failed send ends
        // the request with onError.
        sendLinkMic(null, "request", "playUrl", playUrl, "sessionId", sessionId, callback);
        // For example, a request made at t=0 with no response by t=10000 ms gets onTimeOut.
        main.postDelayed(joinTimeout, LINK_MIC_TIMEOUT_MS);
    }

    private void cancelJoinRequest() {
        if (joinTimeout != null) main.removeCallbacks(joinTimeout);
        joinTimeout = null;
        joinRequest = null;
    }

    @Override
    public void responseJoinAnchor(String userId, boolean agree, String reason) {
        // Sent one-to-one to the requester with accept set to "1" or "0"; the requester's
        // onC2CCustomMessage reads it.
        sendLinkMic(userId, "response", "accept", agree ? "1" : "0", "reason", reason, null);
    }

    @Override
    public void joinAnchor(String pushUrl, String playUrl, IMLVBLiveRoomListener.JoinAnchorCallback callback) {
        // Starts the push first; if the anchor's stream then fails to play, the push is stopped
        // again, so a failed join leaves nothing pushing. The error code is -1 when the push fails
        // and -2 when playing fails.
        if (pusher.startPusher(pushUrl) != 0) {
            callback.onError(-1, "推流失败");
            return;
        }
        if (anchorPlayer == null) anchorPlayer = new TXLivePlayer(context);
        if (anchorPlayer.startPlay(playUrl) != 0) {
            pusher.stopPusher();
            callback.onError(-2, "播放主播画面失败");
            return;
        }
        callback.onSuccess();
    }

    @Override
    public void linkJoinSuccess(String roomId) {
        // Tells the room group that this user's stream is live, which the anchor turns into
        // onAnchorEnter.
        sendLinkMic(null, "joined", "roomId", roomId, null, null, null);
    }

    @Override
    public void quitJoinAnchor(IMLVBLiveRoomListener.QuitAnchorCallback callback) {
        // isPushing is read before the pusher stops, so the quit notice goes out only when a push
        // was running; the callback always reports success.
        boolean linked = pusher.isPushing();
        pusher.stopPusher();
        if (anchorPlayer != null) anchorPlayer.stopPlay(true);
        if (linked) sendLinkMic(null, "quit", null, null, null, null, null);
        if (callback != null) callback.onSuccess();
    }

    @Override
    public void kickoutJoinAnchor(String userId) {
        // Sent one-to-one; the target's onC2CCustomMessage turns it into onKickoutJoinAnchor.
        sendLinkMic(userId, "kickout", null, null, null, null, null);
    }

    @Override
    public void startRemoteView(AnchorInfo anchorInfo, TXCloudVideoView view, final IMLVBLiveRoomListener.PlayCallback callback) {
        // Keyed by userID, so there is at most one player per remote user; setting the listener
        // again replaces the earlier callback.
        TXLivePlayer player = remotePlayers.get(anchorInfo.userID);
        if (player == null) {
            player = new TXLivePlayer(context);
            remotePlayers.put(anchorInfo.userID, player);
        }
        player.setPlayerView(view);
        player.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                if (callback == null) return;
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) callback.onBegin();
                else if (event < 0) callback.onError(event, param.getString(TXLiveConstants.EVT_DESCRIPTION));
                else callback.onEvent(event, param);
            }
        });
        player.startPlay(anchorInfo.accelerateURL);
    }

    @Override
    public void stopRemoteView(AnchorInfo anchorInfo) {
        if (anchorInfo == null) return;
        // Because the player is removed from the map first, a later startRemoteView for the same
        // user builds a new player.
        TXLivePlayer player = remotePlayers.remove(anchorInfo.userID);
        if (player != null) player.stopPlay(true);
    }

    /**
     * Builds the link-mic payload from the type, this user's name and avatar, and up to two
     * key/value pairs, where a null key skips its pair. A null toUser sends to the current room
     * group; otherwise the payload goes one-to-one to that user.
     */
    private void sendLinkMic(String toUser, String type, String k1, String v1, String k2, String v2,
                             final IMLVBLiveRoomListener.RequestJoinAnchorCallback errorTo) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            data.put("userName", self == null ? "" : self.userName);
            data.put("userAvatar", self == null ? "" : self.userAvatar);
            if (k1 != null) data.put(k1, v1);
            if (k2 != null) data.put(k2, v2);
        } catch (JSONException ignored) {
        }
        IMMessageMgr.Callback cb = new IMMessageMgr.Callback() {
            @Override
            public void onError(int code, String errInfo) {
                // A send failure ends the request only while errorTo is still the pending
                // callback. Failures for a request that was already answered, timed out or
                // replaced are dropped, and failures of other link-mic sends are never reported.
                if (errorTo != null && joinRequest == errorTo) {
                    cancelJoinRequest();
                    errorTo.onError(code, errInfo);
                }
            }

            @Override
            public void onSuccess(Object... args) {
            }
        };
        String msg = envelope("linkmic", data);
        if (toUser == null) im.sendGroupCustomMessage(roomId, msg, cb);
        else im.sendC2CCustomMessage(toUser, msg, cb);
    }

    /**
     * Wraps every room payload as {"cmd": cmd, "data": data}, with data nested as a JSON object
     * rather than a string.
     */
    private static String envelope(String cmd, JSONObject data) {
        JSONObject o = new JSONObject();
        try {
            o.put("cmd", cmd);
            o.put("data", data);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }

    // ---- incoming (main thread) ----

    private AudienceInfo remember(String userId, String name, String avatar) {
        // Overwrites any earlier entry, so the latest name and avatar a user sent wins; entries
        // remain until exitRoom clears them.
        AudienceInfo info = new AudienceInfo(userId, name, avatar);
        known.put(userId, info);
        return info;
    }

    @Override
    public void onGroupTextMessage(String groupID, String senderID, String userName, String headPic, String message) {
        // Ignores messages for any group other than the current room.
        if (!groupID.equals(roomId)) return;
        remember(senderID, userName, headPic);
        if (listener != null) listener.onRecvRoomTextMsg(groupID, senderID, userName, headPic, message);
    }

    @Override
    public void onGroupCustomMessage(String groupID, String senderID, String userName, String headPic, String message) {
        if (!groupID.equals(roomId)) return;
        JSONObject o;
        try {
            // Custom payloads that are not JSON, or that have no data object, are dropped without
            // any event.
            o = new JSONObject(message);
        } catch (JSONException e) {
            return;
        }
        JSONObject data = o.optJSONObject("data");
        if (data == null) return;
        // Prefers the name and avatar inside data, and falls back to the IM sender fields when
        // data lacks them.
        String name = data.optString("userName", userName);
        String avatar = data.optString("userAvatar", headPic);
        remember(senderID, name, avatar);
        if ("CustomCmdMsg".equals(o.optString("cmd"))) {
            if (listener != null) {
                listener.onRecvRoomCustomMsg(groupID, senderID, name, avatar, data.optString("cmd"), data.optString("msg"));
            }
        } else if ("linkmic".equals(o.optString("cmd")) && anchor && listener != null) {
            String type = data.optString("type");
            // playUrl and sessionId come only from a request; "joined" and "quit" messages carry
            // neither, so their AnchorInfo has no stream to play.
            AnchorInfo info = new AnchorInfo(senderID, name, avatar, data.optString("playUrl"), data.optString("sessionId"));
            if ("request".equals(type)) listener.onRequestJoinAnchor(info);
            else if ("joined".equals(type)) listener.onAnchorEnter(info);
            else if ("quit".equals(type)) {
                listener.onAnchorExit(info);
                listener.onLinkMicClose();
            }
        }
    }

    @Override
    public void onC2CCustomMessage(String senderID, String userName, String headPic, String message) {
        JSONObject data;
        try {
            JSONObject o = new JSONObject(message);
            // Only link-mic payloads are read from one-to-one messages; a missing data object
            // throws and drops the message.
            if (!"linkmic".equals(o.optString("cmd"))) return;
            data = o.getJSONObject("data");
        } catch (JSONException e) {
            return;
        }
        String type = data.optString("type");
        // A response that arrives with no request pending, for example after the 10 s timeout, is
        // ignored. Otherwise the request is cleared before the call, so a callback that starts a
        // new request does not have it wiped.
        if ("response".equals(type) && joinRequest != null) {
            IMLVBLiveRoomListener.RequestJoinAnchorCallback cb = joinRequest;
            cancelJoinRequest();
            // Only the string "1" counts as accepted; any other value, or none, is a rejection,
            // with a default reason when the message has no reason.
            if ("1".equals(data.optString("accept"))) cb.onAccept();
            else cb.onReject(data.optString("reason", "主播拒绝了您的连麦请求"));
        } else if ("kickout".equals(type) && listener != null) {
            listener.onKickoutJoinAnchor();
        }
    }
}
