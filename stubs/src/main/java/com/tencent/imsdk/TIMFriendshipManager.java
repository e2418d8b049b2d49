// Stand-in for Tencent IM (TIM v4) TIMFriendshipManager: the users' profiles (nickname, face) that the
// IM server keeps; here each user sets its own when signed in on this machine, and the relay puts the
// sender's on the messages it sends.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /** Sets the signed-in user's nickname and face (keys TIM_PROFILE_TYPE_KEY_NICK, _FACEURL). */
    public void modifySelfProfile(HashMap<String, Object> profileMap, TIMCallBack cb) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user.isEmpty()) {
            if (cb != null) cb.onError(6014, "not logged in");
            return;
        }
        TIMUserProfile p = profiles.computeIfAbsent(user, TIMUserProfile::new);
        Object nick = profileMap.get(TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK), face = profileMap.get(TIMUserProfile.TIM_PROFILE_TYPE_KEY_FACEURL);
        if (nick != null) p.nickName = nick.toString();
        if (face != null) p.faceUrl = face.toString();
        if (cb != null) cb.onSuccess();
    }

    /** The user's profile as known here, null when that user never set one. */
    public TIMUserProfile queryUserProfile(String identifier) {
        return profiles.get(identifier);
    }
}
