/*
 * A plain holder of one room member's id, name and avatar, as listed by getAudienceList.
 */
package com.car.txlive.roomutil.commondef;

/** A member watching the room. */
public class AudienceInfo {
    public String userID;
    public String userName;
    public String userAvatar;

    public AudienceInfo(String userID, String userName, String userAvatar) {
        this.userID = userID;
        this.userName = userName;
        this.userAvatar = userAvatar;
    }
}
