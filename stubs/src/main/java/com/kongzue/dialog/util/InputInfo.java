// Stand-in for Kongzue DialogV3's InputInfo (not served from a registry): limits for InputDialog's field.
package com.kongzue.dialog.util;

public class InputInfo {
    /** Longest text the field takes; 0 or less means no limit. */
    public int MAX_LENGTH;
    /** android.text.InputType flags; 0 keeps plain text. */
    public int inputType;
}
