// Stand-in for the rewarded video ad SDK (com.veltatra.client.ads.ADSDK): an ad service, so no ad is
// fetched. It holds at most one ad: init and load make one ready, a show plays it to its viewer and
// uses it up.
package com.veltatra.client.ads;

import android.app.Activity;
import android.util.Log;

public class ADSDK {
    /** Length of the stand-in's ad video, in ms. */
    public static final int VIDEO_LENGTH = 15000;

    private static final ADSDK INSTANCE = new ADSDK();
    private AdEventListener listener;
    private boolean adReady;
    private boolean log;

    public static ADSDK getInstance() {
        return INSTANCE;
    }

    public ADSDK setDebug(boolean debug) {
        return this;
    }

    public void setLogSwitch(boolean log) {
        this.log = log;
    }

    public void init(Activity activity, String appId, String appKey, AdEventListener listener) {
        this.listener = listener;
        load(activity);
        listener.onAdExist(adReady, 0);
    }

    /** 0 when no ad is ready, 1 when one is. */
    public int getAdStatus(Activity activity) {
        return adReady ? 1 : 0;
    }

    public void load(Activity activity) {
        adReady = true;
        log("ad loaded");
        listener.onVideoCached(true);
    }

    /** Plays the ready ad as a viewer who watches it to the end, then closes its landing page. */
    public void showAdVideo(Activity activity) {
        if (!adReady) {
            listener.onVideoError("no ad");
            return;
        }
        adReady = false;
        log("showing ad");
        listener.onVideoStart();
        listener.onVideoCompletion(false);
        listener.onVideoClose(VIDEO_LENGTH);
        listener.onLandingPageClose(true);
    }

    private void log(String msg) {
        if (log) {
            Log.i("ADSDK", msg);
        }
    }
}
