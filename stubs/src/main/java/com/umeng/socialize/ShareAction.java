// Stand-in for Umeng share's ShareAction (share-core is not served from a registry): no share SDK
// and no platform app is here, so a share prints what it was handed (platform, title, text, URL,
// image size), starts (onStart) and reports the platform as not installed (onError). open() shares
// to the first platform of its panel. Nothing is ever sent.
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

    /** The share panel: the first platform it shows is the one picked. */
    public void open() {
        send(displayList.length > 0 ? displayList[0] : SHARE_MEDIA.WEIXIN);
    }

    public void share() {
        send(platform != null ? platform : SHARE_MEDIA.WEIXIN);
    }

    private void send(SHARE_MEDIA target) {
        String what = media instanceof UMWeb ? ((UMWeb) media).describe()
                : media instanceof UMImage ? "image=" + ((UMImage) media).describe() : "text=" + text;
        System.out.println("Umeng share to " + target + ": " + what.replace('\n', ' ') + " -> " + target + " is not installed");
        if (callback != null) {
            callback.onStart(target);
            callback.onError(target, new IllegalStateException("没有安装" + target + "客户端"));
        }
    }
}
