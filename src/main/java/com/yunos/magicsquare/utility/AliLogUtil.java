package com.yunos.magicsquare.utility;

import android.util.Log;

/**
 * Logging for the library: messages go to logcat under the given tag, or the class's simple name.
 */
public class AliLogUtil {

    public static void d(Class<?> cls, String msg) {
        // Tagged by simple name, so two classes with the same name share a tag.
        Log.d(cls.getSimpleName(), msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
