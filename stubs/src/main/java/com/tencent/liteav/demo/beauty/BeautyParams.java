// Stand-in for the LiteAV demo's BeautyParams (the demo module is not served): the chosen beauty
// style and levels (0-9).
package com.tencent.liteav.demo.beauty;

public class BeautyParams {
    public int mBeautyStyle = 0;
    public int mBeautyLevel = 4;
    public int mWhiteLevel = 1;
    public int mRuddyLevel = 0;
}
