/*
 * Adapts the IBeautyKit interface to MLVBLiveRoom: each setter forwards its level unchanged to the
 * room's beauty manager, fetched afresh on every call. No state is kept here, and level ranges are
 * whatever that manager accepts.
 */
package com.car.txlive.ui.common.widget.beauty;

import com.car.txlive.MLVBLiveRoom;
import com.tencent.liteav.demo.beauty.IBeautyKit;

/** Applies a beauty panel's levels to the room's pusher. */
public class LiveRoomBeautyKit implements IBeautyKit {
    private final MLVBLiveRoom room;

    public LiveRoomBeautyKit(MLVBLiveRoom room) {
        this.room = room;
    }

    @Override
    public void setBeautyLevel(int level) {
        room.getBeautyManager().setBeautyLevel(level);
    }

    @Override
    public void setWhitenessLevel(int level) {
        room.getBeautyManager().setWhitenessLevel(level);
    }

    @Override
    public void setRuddyLevel(int level) {
        room.getBeautyManager().setRuddyLevel(level);
    }
}
