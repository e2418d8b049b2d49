/*
 * Keeps a pool of TCVideoView pictures found in the activity's layout and hands them out by user.
 * getFirstRoomView(userId) returns the picture already bound to that user. Otherwise it claims the
 * first free picture, marks it used and stores the id. recycleVideoView frees every picture at
 * once.
 */
package com.car.txlive.ui.common.widget.video;

import android.app.Activity;
import android.content.Context;

import com.car.txlive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The link-mic pictures of a live screen: the TCVideoView(s) with id video_player1 in the
 * activity's layout, handed out in order and given back by recycleVideoView().
 */
public class TCVideoViewMgr {
    private final List<TCVideoView> views = new ArrayList<>();

    public TCVideoViewMgr(Context context, TCVideoView.OnRoomViewListener listener) {
        // With a non-Activity context, or no video_player1 in the layout, the pool stays empty and
        // every lookup returns null.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            TCVideoView view = activity.findViewById(R.id.video_player1);
            if (view != null) {
                view.roomViewListener = listener;
                views.add(view);
            }
        }
    }

    /** The first free picture, or null when all are in use. */
    public TCVideoView getFirstRoomView() {
        for (TCVideoView v : views) {
            if (!v.isUsed()) return v;
        }
        return null;
    }

    /** The picture already showing this user, else a free one claimed for them. */
    public TCVideoView getFirstRoomView(String userId) {
        for (TCVideoView v : views) {
            // A user who already has a picture keeps it, so repeated calls for one id do not claim
            // a second view.
            if (v.isUsed() && v.userID.equals(userId)) return v;
        }
        TCVideoView v = getFirstRoomView();
        if (v != null) {
            v.setUsed(true);
            v.userID = userId;
        }
        return v;
    }

    /** Frees every picture. */
    public void recycleVideoView() {
        for (TCVideoView v : views) v.setUsed(false);
    }
}
