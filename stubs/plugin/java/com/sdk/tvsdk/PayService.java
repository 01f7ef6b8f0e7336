// Stand-in for the pay plug-in's service, which a proxy service (ProxyServicePlusA/B/C,
// ProxyUSSDService) runs inside the app: it keeps what the proxy hands it and answers its calls.
package com.sdk.tvsdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class PayService extends Service {
    public Service host;
    public String dexPath;
    public Context dynamicContext;
    public boolean created;

    public class LocalBinder extends Binder {
        public PayService getService() {
            return PayService.this;
        }
    }

    public void setService(Service host, String dexPath) {
        this.host = host;
        this.dexPath = dexPath;
    }

    public void setDynamicContext(Context context) {
        dynamicContext = context;
    }

    @Override
    public void onCreate() {
        created = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }
}
