// Stand-in for Umeng share's ShareAction (share-core is not served from a registry): no share SDK
// runs here, so open() reports that the panel was closed without a pick (onCancel) and share()
// reports that the platform cannot be reached (onError). Nothing is ever sent.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private Object media;
    private String text;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** The share panel: with no share SDK nothing can be picked, so it is cancelled. */
    public void open() {
        SHARE_MEDIA shown = displayList.length > 0 ? displayList[0] : SHARE_MEDIA.WEIXIN;
        if (callback != null) callback.onCancel(shown);
    }

    public void share() {
        SHARE_MEDIA target = platform != null ? platform : SHARE_MEDIA.WEIXIN;
        if (callback != null) {
            callback.onError(target, new UnsupportedOperationException("sharing to " + target + " is not available in this build"));
        }
    }
}
