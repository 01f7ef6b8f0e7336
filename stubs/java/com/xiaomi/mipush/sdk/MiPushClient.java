// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk.MiPushClient): a push service, nothing is registered.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
