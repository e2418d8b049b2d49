// Stand-in for JPush's CmdMessage (the Android SDK is not served from a registry): the result of a
// push command; no fields are read by the app.
package cn.jpush.android.api;

/**
 * Empty here, while JPush's class carries the command's result fields.
 */
public class CmdMessage {
}
