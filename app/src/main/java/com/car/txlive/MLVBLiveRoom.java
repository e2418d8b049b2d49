/*
 * The abstract face of the live room; sharedInstance always hands out the one MLVBLiveRoomImpl, so
 * every caller shares its room, pusher and listener. A session runs initStartLive first for the IM
 * login, then createRoom as anchor or enterRoom as audience, and ends with exitRoom. Messages and
 * link-mic calls go to whichever room was joined last. Link mic runs audience requestJoinAnchor,
 * anchor responseJoinAnchor, then audience joinAnchor and linkJoinSuccess, and ends with
 * quitJoinAnchor or the anchor's kickoutJoinAnchor.
 */
package com.car.txlive;

import android.content.Context;
import android.graphics.Bitmap;

import com.car.txlive.roomutil.commondef.AnchorInfo;
import com.car.txlive.roomutil.commondef.LiveUserModel;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * A live room: the anchor pushes a stream and owns an IM group (AVChatRoom) that carries the room's
 * chat and commands; the audience joins the group and may link mic with the anchor.
 */
public abstract class MLVBLiveRoom {

    /**
     * The context passed on the first call decides the instance; contexts passed on later calls
     * have no effect.
     */
    public static MLVBLiveRoom sharedInstance(Context context) {
        return MLVBLiveRoomImpl.sharedInstance(context);
    }

    public abstract void setListener(IMLVBLiveRoomListener listener);

    /** Sets the user the room acts for, signing in to IM when not yet signed in as them. */
    public abstract void initStartLive(LiveUserModel user, IMLVBLiveRoomListener.LoginCallback callback);

    /**
     * roomId serves as both the IM group id and the group name; pushing to pushUrl starts only
     * after the group has been joined.
     */
    public abstract void createRoom(String roomId, String pushUrl, IMLVBLiveRoomListener.CreateRoomCallback callback);

    public abstract void enterRoom(String roomId, IMLVBLiveRoomListener.EnterRoomCallback callback);

    public abstract void exitRoom(IMLVBLiveRoomListener.ExitRoomCallback callback);

    public abstract void startLocalPreview(boolean frontCamera, TXCloudVideoView view);

    public abstract void stopLocalPreview();

    public abstract void setCameraMuteImage(Bitmap bitmap);

    public abstract void setCameraMuteImage(int resId);

    public abstract void setRotation(int rotation, TXCloudVideoView view);

    public abstract void switchCamera();

    public abstract boolean switchMirror(boolean enable);

    public abstract boolean enableTorch(boolean enable);

    public abstract TXBeautyManager getBeautyManager();

    public abstract void sendRoomTextMsg(String message, IMLVBLiveRoomListener.SendRoomTextMsgCallback callback);

    public abstract void sendRoomCustomMsg(String cmd, String message, IMLVBLiveRoomListener.SendRoomCustomMsgCallback callback);

    /** A gift command; the message carries {"id", "name", "image"}. */
    public abstract void sendLiveGiftMsg(String cmd, String id, String name, String image, IMLVBLiveRoomListener.SendRoomCustomMsgCallback callback);

    /** A link-mic notice; the message carries {"url"}, the stream the audience is to play now. */
    public abstract void sendLinkMicNoticeMsg(String cmd, String url, IMLVBLiveRoomListener.SendRoomCustomMsgCallback callback);

    /**
     * Counts every group member, the caller included.
     */
    public abstract void getRoomMemberNum(String roomId, IMLVBLiveRoomListener.GroupMemberCallback callback);

    /**
     * Lists the current room's members except the caller, with a name and avatar only for users
     * who have been seen sending a message.
     */
    public abstract void getAudienceList(IMLVBLiveRoomListener.GetAudienceListCallback callback);

    /** Audience: asks the anchor for a link mic, with the stream to play for this user. */
    public abstract void requestJoinAnchor(String playUrl, String sessionId, IMLVBLiveRoomListener.RequestJoinAnchorCallback callback);

    /** Anchor: answers a link-mic request. */
    public abstract void responseJoinAnchor(String userId, boolean agree, String reason);

    /** Audience: starts pushing for the accepted link mic and plays the anchor's stream. */
    public abstract void joinAnchor(String pushUrl, String playUrl, IMLVBLiveRoomListener.JoinAnchorCallback callback);

    /** Audience: tells the anchor the link is up. */
    public abstract void linkJoinSuccess(String roomId);

    public abstract void quitJoinAnchor(IMLVBLiveRoomListener.QuitAnchorCallback callback);

    /** Anchor: ends a user's link mic. */
    public abstract void kickoutJoinAnchor(String userId);

    /**
     * Keeps one player per anchor userID; calling again for the same user reuses that player with
     * the new view and callback.
     */
    public abstract void startRemoteView(AnchorInfo anchor, TXCloudVideoView view, IMLVBLiveRoomListener.PlayCallback callback);

    public abstract void stopRemoteView(AnchorInfo anchor);
}
