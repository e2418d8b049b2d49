// Stand-in for LiteAV's TXBeautyManager: holds the beauty style and levels (0-9) the pusher would
// apply to the camera picture; there is no camera filter here.
package com.tencent.liteav.beauty;

public class TXBeautyManager {
    private int beautyStyle;
    private int beautyLevel;
    private int whitenessLevel;
    private int ruddyLevel;

    private static int clamp(int level) {
        return Math.max(0, Math.min(9, level));
    }

    public void setBeautyStyle(int style) {
        beautyStyle = style;
    }

    public void setBeautyLevel(int level) {
        beautyLevel = clamp(level);
    }

    public void setWhitenessLevel(int level) {
        whitenessLevel = clamp(level);
    }

    public void setRuddyLevel(int level) {
        ruddyLevel = clamp(level);
    }

    public int getBeautyStyle() {
        return beautyStyle;
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public int getWhitenessLevel() {
        return whitenessLevel;
    }

    public int getRuddyLevel() {
        return ruddyLevel;
    }
}
