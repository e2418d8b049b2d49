/*
 * A plain holder of the user passed to initStartLive: userId, userSig and sdkAppId go to the IM
 * login, while the name and avatar become the IM profile and the sender fields of room messages.
 */
package com.car.txlive.roomutil.commondef;

/** The signed-in user as the live room shows them, with the IM app id and user signature. */
public class LiveUserModel {
    public int sdkAppId;
    public String userId;
    public String userName;
    public String userAvatar;
    public String userSig;

    public LiveUserModel(int sdkAppId, String userId, String userName, String userAvatar, String userSig) {
        this.sdkAppId = sdkAppId;
        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.userSig = userSig;
    }
}
