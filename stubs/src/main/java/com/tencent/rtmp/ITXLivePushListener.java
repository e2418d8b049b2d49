// Stand-in for LiteAV's ITXLivePushListener: pusher events (TXLiveConstants codes).
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);
}
