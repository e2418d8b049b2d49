// Stand-in for Tencent IM (TIM v4) TIMUserStatusListener: told when the signed-in user is forced
// offline (signed in elsewhere) or the user signature has expired.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
