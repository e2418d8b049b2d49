// Stand-in for LiteAV's TXLiveConstants: the event codes the pusher/player stand-ins report.
package com.tencent.rtmp;

public final class TXLiveConstants {
    public static final int PUSH_EVT_PUSH_BEGIN = 1002;
    public static final int PUSH_ERR_NET_DISCONNECT = -1307;
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;
    public static final String EVT_DESCRIPTION = "EVT_MSG";

    private TXLiveConstants() {
    }
}
