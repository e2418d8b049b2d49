/*
 * Declares what the live room reports back. The listener set on MLVBLiveRoom receives errors,
 * member enter and exit, link-mic and PK signalling, and room messages, while each nested
 * interface carries the one-shot result of a single call. In MLVBLiveRoomImpl, a linked user's
 * "joined" or "quit" group message reaches onAnchorEnter or onAnchorExit, and a "quit" is followed
 * by onLinkMicClose. Group text and custom messages from other users reach the two onRecvRoom
 * methods.
 */
package com.car.txlive;

import android.os.Bundle;

import com.car.txlive.roomutil.commondef.AnchorInfo;
import com.car.txlive.roomutil.commondef.AudienceInfo;

import java.util.ArrayList;

/**
 * Events of a live room (MLVBLiveRoom.setListener) and the callbacks of its calls. Listener events
 * arrive on the main thread.
 */
public interface IMLVBLiveRoomListener {
    /**
     * In MLVBLiveRoomImpl this carries negative pusher events, with the event code as errCode and
     * the event's description string from the bundle as errMsg.
     */
    void onError(int errCode, String errMsg, Bundle extraInfo);

    void onWarning(int warningCode, String warningMsg, Bundle extraInfo);

    void onDebugLog(String log);

    void onRoomDestroy(String roomID);

    void onAnchorEnter(AnchorInfo anchorInfo);

    void onAnchorExit(AnchorInfo anchorInfo);

    void onAudienceEnter(AudienceInfo audienceInfo);

    void onAudienceExit(AudienceInfo audienceInfo);

    /** An audience member asks the anchor to link mic (anchor side). */
    void onRequestJoinAnchor(AnchorInfo anchorInfo);

    /** The anchor ended this audience member's link mic (audience side). */
    void onKickoutJoinAnchor();

    void onRequestRoomPK(AnchorInfo anchorInfo);

    void onQuitRoomPK(AnchorInfo anchorInfo);

    /** The linked audience member left the link mic (anchor side). */
    void onLinkMicClose();

    /**
     * Only messages from other users of the current room arrive here, because the user's own sends
     * are filtered out before they reach the room.
     */
    void onRecvRoomTextMsg(String roomID, String userID, String userName, String userAvatar, String message);

    void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmd, String message);

    interface LoginCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface CreateRoomCallback {
        void onError(int errCode, String errInfo);

        void onSuccess(String roomId);
    }

    interface EnterRoomCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface ExitRoomCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface SendRoomTextMsgCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface SendRoomCustomMsgCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    /**
     * At most one of these methods fires per request, because the pending callback is cleared
     * before onAccept, onReject, onTimeOut or onError is called, and a newer request drops the
     * older one without any call.
     */
    interface RequestJoinAnchorCallback {
        void onAccept();

        void onReject(String reason);

        void onTimeOut();

        void onError(int code, String errInfo);
    }

    interface JoinAnchorCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface QuitAnchorCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface GetAudienceListCallback {
        void onError(int errCode, String errInfo);

        void onSuccess(ArrayList<AudienceInfo> audienceInfoList);
    }

    interface GroupMemberCallback {
        void onError(int errCode, String errInfo);

        void onSuccess(long num);
    }

    /**
     * The three methods split the player's events: the play-begin event goes to onBegin, negative
     * codes to onError, and everything else to onEvent.
     */
    interface PlayCallback {
        void onBegin();

        void onError(int errCode, String errInfo);

        void onEvent(int event, Bundle param);
    }
}
