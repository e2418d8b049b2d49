/*
 * Plain holder with public mutable fields, filled once by the constructor; nothing here checks for
 * null or empty values.
 */
package com.car.txlive.ui.common.msg;

/** The sender of a room message. */
public class TCSimpleUserInfo {
    public String userid;
    public String nickname;
    public String avatar;

    public TCSimpleUserInfo(String userid, String nickname, String avatar) {
        this.userid = userid;
        this.nickname = nickname;
        this.avatar = avatar;
    }
}
