// Stand-in for the ad SDK's application set-up (com.veltatra.client.ads.ADApplication): an ad service.
package com.veltatra.client.ads;

import android.app.Application;

public class ADApplication {
    private static final ADApplication INSTANCE = new ADApplication();

    public static ADApplication getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String appId, boolean debug, boolean log) {
    }
}
