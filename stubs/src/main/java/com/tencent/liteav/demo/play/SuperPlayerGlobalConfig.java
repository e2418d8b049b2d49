// Stand-in for the LiteAV demo's SuperPlayerGlobalConfig: player-wide switches.
package com.tencent.liteav.demo.play;

public class SuperPlayerGlobalConfig {
    private static final SuperPlayerGlobalConfig INSTANCE = new SuperPlayerGlobalConfig();
    /** Whether the player may leave the screen as a floating window (mode 3). */
    public boolean enableFloatWindow = true;

    public static SuperPlayerGlobalConfig getInstance() {
        return INSTANCE;
    }
}
