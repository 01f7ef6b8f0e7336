// Stand-in for Umeng push's registrar (com.umeng.message.UmengRegistrar): no push server, so no token.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    public static String getRegistrationId(Context context) {
        return "";
    }
}
