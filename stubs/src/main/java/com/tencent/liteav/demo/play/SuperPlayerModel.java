// Stand-in for the LiteAV demo's SuperPlayerModel (the demo module is not served): what to play.
package com.tencent.liteav.demo.play;

public class SuperPlayerModel {
    public String url = "";
}
