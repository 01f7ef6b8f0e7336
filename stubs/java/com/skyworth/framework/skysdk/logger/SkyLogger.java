// Stand-in for the TV system framework's logger (com.skyworth.framework.skysdk.logger.SkyLogger):
// hands each line on to android.util.Log.
package com.skyworth.framework.skysdk.logger;

import android.util.Log;

public class SkyLogger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
