/*
 * Callbacks for moving an item between adapter positions or dismissing one.
 */
package com.melrinix.marketing.utils;

public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPos, int toPos);

    void onItemDismiss(int adapterPosition);

}
