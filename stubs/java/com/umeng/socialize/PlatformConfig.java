// Stand-in for Umeng share's platform settings (com.umeng.socialize.PlatformConfig).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class PlatformConfig {
    public static class Platform {
    }

    /**
     * Gives a new empty platform whatever the media, while Umeng share gives the one configured
     * for it.
     */
    public static Platform getPlatform(SHARE_MEDIA media) {
        return new Platform();
    }
}
