/*
 * Holds a share request as fixed values: a share type string, an item type string and an optional
 * item id, with the expected strings kept as companion constants.
 */
package com.melrinix.marketing.ui.share

class ShareParams(shareType: String, itemType: String, itemId: String?) {
    val shareType: String
    val itemType: String
    val itemId: String?

    companion object {
        const val SHARE_TYPE_LINK = "LINK"
        const val SHARE_TYPE_PICTURE = "PICTURE"
        const val SHARE_TYPE_TEXT = "TEXT"

        const val SHARE_ITEM_TYPE_CARINFO = "CARINFO"
        const val SHARE_ITEM_TYPE_SHOP = "SHOP"
    }

    /**
     * Arguments are copied as given, not checked against the constants.
     */
    init {
        this.shareType = shareType
        this.itemType = itemType
        this.itemId = itemId
    }
}
