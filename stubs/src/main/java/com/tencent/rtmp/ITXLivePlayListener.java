// Stand-in for LiteAV's ITXLivePlayListener: player events (TXLiveConstants codes).
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);
}
