// Stand-in for the LiteAV demo's SuperPlayerView (the demo module is not served, the SDK under it
// needs native libraries): a TXCloudVideoView driven by the TXLivePlayer stand-in, with a
// "全屏" button. Play modes: 1 window, 2 full screen (the callback moves the view; the full-screen
// layout params are applied), 3 float (only when SuperPlayerGlobalConfig allows it). Play states:
// 1 playing, 2 paused, 3 ended (also on a play error), 4 loading.
package com.tencent.liteav.demo.play;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Plays a URL through a TXLivePlayer drawn into a TXCloudVideoView, with one text button as its
 * only control, toggling window and full screen. The play state is kept from player events:
 * playWithModel and onResume set loading, PLAY_EVT_PLAY_BEGIN sets playing, onPause stops and
 * marks paused, and a network disconnect ends play with a placeholder. Full screen saves the
 * current layout params and restores them on leaving.
 */
public class SuperPlayerView extends FrameLayout implements ITXLivePlayListener {
    public static final int PLAYMODE_WINDOW = 1;
    public static final int PLAYMODE_FULLSCREEN = 2;
    public static final int PLAYMODE_FLOAT = 3;
    public static final int PLAYSTATE_PLAYING = 1;
    public static final int PLAYSTATE_PAUSE = 2;
    public static final int PLAYSTATE_END = 3;
    public static final int PLAYSTATE_LOADING = 4;

    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();
    }

    private final TXCloudVideoView videoView;
    private final TXLivePlayer player;
    private final TextView fullScreenBtn;
    private OnSuperPlayerViewCallback callback;
    private ViewGroup.LayoutParams windowParams;
    private ViewGroup.LayoutParams fullScreenParams;
    private int playMode = PLAYMODE_WINDOW;
    private int playState = PLAYSTATE_END;
    private SuperPlayerModel model;

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new TXCloudVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player = new TXLivePlayer(context);
        player.setPlayerView(videoView);
        player.setPlayListener(this);
        fullScreenBtn = new TextView(context);
        fullScreenBtn.setText("全屏");
        fullScreenBtn.setTextColor(Color.WHITE);
        fullScreenBtn.setTextSize(14);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        fullScreenBtn.setPadding(pad, pad, pad, pad);
        fullScreenBtn.setOnClickListener(v -> requestPlayMode(playMode == PLAYMODE_FULLSCREEN ? PLAYMODE_WINDOW : PLAYMODE_FULLSCREEN));
        addView(fullScreenBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    public void setFullScreenLayoutParams(ViewGroup.LayoutParams params) {
        fullScreenParams = params;
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getPlayState() {
        return playState;
    }

    public void playWithModel(SuperPlayerModel model) {
        this.model = model;
        player.stopPlay(true);
        playState = PLAYSTATE_LOADING;
        player.startPlay(model.url);
    }

    public void requestPlayMode(int mode) {
        if (mode == playMode) return;
        if (mode == PLAYMODE_FLOAT && !SuperPlayerGlobalConfig.getInstance().enableFloatWindow) return;
        int old = playMode;
        playMode = mode;
        if (mode == PLAYMODE_FULLSCREEN) {
            windowParams = getLayoutParams();
            if (fullScreenParams != null) setLayoutParams(fullScreenParams);
            fullScreenBtn.setText("退出全屏");
            if (callback != null) callback.onStartFullScreenPlay();
        } else {
            if (old == PLAYMODE_FULLSCREEN) {
                if (windowParams != null) setLayoutParams(windowParams);
                fullScreenBtn.setText("全屏");
                if (callback != null) callback.onStopFullScreenPlay();
            }
            if (mode == PLAYMODE_FLOAT && callback != null) callback.onStartFloatWindowPlay();
        }
    }

    public void onResume() {
        if (playState == PLAYSTATE_PAUSE && model != null) {
            playState = PLAYSTATE_LOADING;
            player.startPlay(model.url);
        }
    }

    public void onPause() {
        if (playState == PLAYSTATE_PLAYING || playState == PLAYSTATE_LOADING) {
            player.stopPlay(false);
            playState = PLAYSTATE_PAUSE;
        }
    }

    public void resetPlayer() {
        player.stopPlay(true);
        model = null;
        playState = PLAYSTATE_END;
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            playState = PLAYSTATE_PLAYING;
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            playState = PLAYSTATE_END;
            videoView.showPlaceholder("无法播放");
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END && playState != PLAYSTATE_PAUSE) {
            playState = PLAYSTATE_END;
        }
    }
}
