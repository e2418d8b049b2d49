// Stand-in for LiteAV's TXLivePusher (needs the native SDK and a camera): the camera preview is a
// placeholder in the TXCloudVideoView, and pushing reports PUSH_EVT_PUSH_BEGIN for an rtmp:// URL,
// PUSH_ERR_NET_DISCONNECT for any other. Camera switches and mirror/torch are remembered.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private ITXLivePushListener listener;
    private TXCloudVideoView preview;
    private boolean frontCamera = true;
    private boolean mirror;
    private boolean pushing;
    private int rotation;
    private Bitmap pauseImage;

    /**
     * The context is ignored.
     */
    public TXLivePusher(Context context) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        preview = view;
        if (view != null) view.showPlaceholder(frontCamera ? "前置摄像头预览" : "后置摄像头预览");
    }

    public void stopCameraPreview(boolean clear) {
        if (preview != null && clear) preview.showPlaceholder("");
        preview = null;
    }

    /**
     * Nothing is streamed; the begin event is reported at once, where the SDK reports it only
     * after connecting.
     */
    public int startPusher(String url) {
        boolean ok = url != null && url.startsWith("rtmp://");
        pushing = ok;
        report(ok ? TXLiveConstants.PUSH_EVT_PUSH_BEGIN : TXLiveConstants.PUSH_ERR_NET_DISCONNECT,
                ok ? "push begin" : "bad push url: " + url);
        return ok ? 0 : -1;
    }

    public void stopPusher() {
        pushing = false;
    }

    public boolean isPushing() {
        return pushing;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        if (preview != null) startCameraPreview(preview);
    }

    public boolean setMirror(boolean enable) {
        mirror = enable;
        return true;
    }

    public boolean isMirror() {
        return mirror;
    }

    /** The torch exists only on the back camera. */
    public boolean turnOnFlashLight(boolean enable) {
        // No torch is driven; only the camera side decides the result.
        return !frontCamera || !enable;
    }

    public void setRenderRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRenderRotation() {
        return rotation;
    }

    public void setPauseImage(Bitmap bitmap) {
        pauseImage = bitmap;
    }

    public Bitmap getPauseImage() {
        return pauseImage;
    }

    private void report(int event, String msg) {
        if (listener == null) return;
        Bundle b = new Bundle();
        b.putString(TXLiveConstants.EVT_DESCRIPTION, msg);
        listener.onPushEvent(event, b);
    }
}
