// Stand-in for Huawei push (com.huawei.android.pushagent.api.PushManager): a push service, no token.
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {
    public static void requestToken(Context context) {
    }
}
