// Stand-in for Umeng share (com.umeng.socialize.UMShareAPI): a share service; it hands out the
// WeChat handler, which keeps the share answers WeChat sends back.
package com.umeng.socialize;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private final UMWXHandler wxHandler = new UMWXHandler();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * The media is ignored, so every platform gets the WeChat handler, unlike Umeng share.
     */
    public UMWXHandler getHandler(SHARE_MEDIA media) {
        return wxHandler;
    }
}
