// Stand-in for JPush's NotificationMessage (the Android SDK is not served from a registry).
package cn.jpush.android.api;

/**
 * Only the extras are kept, while JPush's class also has fields such as the title and content.
 */
public class NotificationMessage {
    /** The notification's extras as a JSON object string. */
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras=" + notificationExtras + "}";
    }
}
