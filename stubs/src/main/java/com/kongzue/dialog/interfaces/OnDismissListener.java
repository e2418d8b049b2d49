// Stand-in for Kongzue DialogV3's OnDismissListener (not served from a registry): told when a dialog closes.
package com.kongzue.dialog.interfaces;

public interface OnDismissListener {
    void onDismiss();
}
