// Stand-in for JPush's JCommonService (the Android SDK is not served from a registry): a Service
// that binds to nothing, as no push service runs here.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
