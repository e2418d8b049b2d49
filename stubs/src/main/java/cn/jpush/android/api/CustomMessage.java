// Stand-in for JPush's CustomMessage (the Android SDK is not served from a registry): a pushed
// in-app message; no fields are read by the app.
package cn.jpush.android.api;

/**
 * Empty here, while JPush's class carries the message and its extras.
 */
public class CustomMessage {
}
