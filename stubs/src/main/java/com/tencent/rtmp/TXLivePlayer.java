// Stand-in for LiteAV's TXLivePlayer (needs the native SDK): playing shows the stream URL as the
// TXCloudVideoView's placeholder and reports PLAY_EVT_PLAY_BEGIN for an rtmp/http(s) URL,
// PLAY_ERR_NET_DISCONNECT for any other; stopping reports PLAY_EVT_PLAY_END.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    private ITXLivePlayListener listener;
    private TXCloudVideoView view;
    private String url;

    /**
     * The context is ignored.
     */
    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    /**
     * Takes no play type, unlike the SDK's startPlay(url, type), and opens nothing; the begin
     * event is reported at once.
     */
    public int startPlay(String url) {
        boolean ok = url != null && (url.startsWith("rtmp://") || url.startsWith("http://") || url.startsWith("https://"));
        if (!ok) {
            report(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, "bad play url: " + url);
            return -1;
        }
        this.url = url;
        if (view != null) view.showPlaceholder(url);
        report(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin");
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        if (url == null) return 0;
        url = null;
        if (view != null && clearLastFrame) view.showPlaceholder("");
        report(TXLiveConstants.PLAY_EVT_PLAY_END, "play end");
        return 0;
    }

    public boolean isPlaying() {
        return url != null;
    }

    private void report(int event, String msg) {
        if (listener == null) return;
        Bundle b = new Bundle();
        b.putString(TXLiveConstants.EVT_DESCRIPTION, msg);
        listener.onPlayEvent(event, b);
    }
}
