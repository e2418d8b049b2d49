// Stand-in for JPush's JPushInterface (the Android SDK is not served from a registry): push cannot
// run here, so the device is never registered.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    private JPushInterface() {
    }

    /** No push service runs here, so nothing starts and the device stays unregistered. */
    public static void init(Context context) {
    }

    /** "" means not registered. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /** Nothing to resume: no push service runs. */
    public static void resumePush(Context context) {
    }
}
