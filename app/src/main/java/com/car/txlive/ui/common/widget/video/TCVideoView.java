/*
 * A FrameLayout that stacks a TXCloudVideoView, a centred spinner and a top-end kick button, and
 * starts hidden. setUsed(true) shows the view; setUsed(false) hides it and resets its user, its
 * overlays and the video placeholder. While a stream connects, startLoading and stopLoading swap
 * the spinner and the kick button. TCVideoViewMgr assigns userID and roomViewListener, and the
 * button reports that userID back.
 */
package com.car.txlive.ui.common.widget.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * One link-mic picture: the video, a loading spinner and a "结束连麦" button that asks the
 * OnRoomViewListener to end this user's link.
 */
public class TCVideoView extends FrameLayout {
    public interface OnRoomViewListener {
        void onKickUser(String userID);
    }

    public final TXCloudVideoView videoView;
    /**
     * An empty string means unassigned; setUsed(false) resets the field to this value.
     */
    public String userID = "";
    private final ProgressBar loading;
    private final TextView kickButton;
    private boolean used;
    /**
     * Package-private so TCVideoViewMgr can set it directly; while it is null the kick button does
     * nothing.
     */
    OnRoomViewListener roomViewListener;

    public TCVideoView(Context context) {
        this(context, null);
    }

    public TCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new TXCloudVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        kickButton = new TextView(context);
        kickButton.setText("结束连麦");
        kickButton.setTextColor(Color.WHITE);
        kickButton.setTextSize(12);
        // Converts 4dp to pixels, e.g. 8 px on a screen with density 2.0.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        kickButton.setPadding(pad, pad, pad, pad);
        kickButton.setVisibility(GONE);
        kickButton.setOnClickListener(v -> {
            // Reads userID at click time, so the current owner is reported even after the view has
            // been reassigned.
            if (roomViewListener != null) roomViewListener.onKickUser(userID);
        });
        addView(kickButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Stays hidden until setUsed(true) claims it.
        setVisibility(GONE);
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
        setVisibility(used ? VISIBLE : GONE);
        // Only freeing resets state; claiming keeps whatever userID the caller assigns afterwards.
        if (!used) {
            userID = "";
            loading.setVisibility(GONE);
            kickButton.setVisibility(GONE);
            videoView.showPlaceholder("");
        }
    }

    public void startLoading() {
        // These two methods never leave the spinner and the kick button visible at the same time.
        kickButton.setVisibility(GONE);
        loading.setVisibility(VISIBLE);
    }

    /** showKickButton: offer "结束连麦" once the picture is up. */
    public void stopLoading(boolean showKickButton) {
        loading.setVisibility(GONE);
        kickButton.setVisibility(showKickButton ? VISIBLE : GONE);
    }

    public View getKickButton() {
        return kickButton;
    }
}
