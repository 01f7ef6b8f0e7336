// Stand-in for the ad SDK's event listener (com.veltatra.client.ads.AdEventListener).
package com.veltatra.client.ads;

public interface AdEventListener {
    void onAdExist(boolean isAdExist, long code);

    void onVideoCached(boolean isCached);

    void onVideoStart();

    void onVideoCompletion(boolean isLookBack);

    void onVideoClose(int currentPosition);

    void onVideoError(String reason);

    void onLandingPageClose(boolean status);

    void onDownloadStart();

    void onNetRequestError(String error);
}
