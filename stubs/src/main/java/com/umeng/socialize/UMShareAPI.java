// Stand-in for Umeng share's UMShareAPI (share-core is not served from a registry): no platform
// screen is ever opened, so there is no result to take.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    /** Umeng common (9.3.6 and later) looks this field up to tell a share SDK of 7.1.0 or later. */
    private static boolean isZyb;

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Third-party sign-in can't run here: the attempt starts and is reported cancelled. */
    public void getPlatformInfo(Activity activity, com.umeng.socialize.bean.SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onCancel(platform, 2);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
