/*
 * Implements MxShareListener around a ShareParams object. That object is either supplied by the
 * caller or, with the no-argument constructor, built from two empty strings and null. The success,
 * cancel and error callbacks have empty bodies.
 */
package com.melrinix.marketing.ui.share;

import android.text.TextUtils;

import com.fenvevan.mxumeng.MxShareListener;
import com.fenvevan.mxumeng.MxSharePlatform;

public class SimpleShareListener implements MxShareListener {
    private ShareParams shareParams;

    public SimpleShareListener(ShareParams shareParams) {
        this.shareParams = shareParams;
    }

    public SimpleShareListener() {
        this.shareParams = new ShareParams("","",null);
    }

    @Override
    public void onShareStart(MxSharePlatform platform) {

        // Every platform, listed or not, falls through to the same break.
        switch (platform) {
            case WX:
            case WX_CIRCLE:
            case SINA:
            case QQ:
            default:
                break;
        }
        TextUtils.isEmpty(shareParams.getShareType());
    }

    @Override
    public void onShareSuccess(MxSharePlatform platform) {

    }

    @Override
    public void onShareCancel() {

    }

    @Override
    public void onShareError(Throwable throwable) {

    }
}
