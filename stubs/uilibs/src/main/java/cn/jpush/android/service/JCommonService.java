// Stand-in for the JPush Android SDK's JCommonService (cn.jpush.android.service): the service an app
// declares for the SDK's connection. No push service runs here, so it binds to nothing.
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
