// Stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds): an ad service, nothing is loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here; Google Mobile Ads starts its SDK on this call.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
