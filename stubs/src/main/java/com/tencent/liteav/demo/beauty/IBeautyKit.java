// Stand-in for the LiteAV demo's IBeautyKit: what a beauty panel sets on the pusher.
package com.tencent.liteav.demo.beauty;

public interface IBeautyKit {
    void setBeautyLevel(int level);

    void setWhitenessLevel(int level);

    void setRuddyLevel(int level);
}
