/*
 * A plain holder of one pushing user's id, name, avatar, play URL and session id; MLVBLiveRoomImpl
 * builds one per incoming link-mic group message, and its userID keys the remote players.
 */
package com.car.txlive.roomutil.commondef;

/**
 * A user pushing a stream in the room: the anchor, or an audience member asking for / in a link
 * mic. accelerateURL is the stream to play for them; sessionId the server's mix-stream session.
 */
public class AnchorInfo {
    public String userID;
    public String userName;
    public String userAvatar;
    public String accelerateURL;
    public String sessionId;

    public AnchorInfo() {
    }

    public AnchorInfo(String userID, String userName, String userAvatar, String accelerateURL, String sessionId) {
        this.userID = userID;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.accelerateURL = accelerateURL;
        this.sessionId = sessionId;
    }
}
