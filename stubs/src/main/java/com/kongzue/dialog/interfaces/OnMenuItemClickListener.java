// Stand-in for Kongzue DialogV3's OnMenuItemClickListener (not served from a registry): a BottomMenu pick.
package com.kongzue.dialog.interfaces;

public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
