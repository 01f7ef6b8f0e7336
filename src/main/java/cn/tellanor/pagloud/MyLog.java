package cn.tellanor.pagloud;

import android.util.Log;

/**
 * All SDK logs share the "tellanor-pa-sdk" tag, so one logcat filter catches them.
 */
class MyLog {
    public static final void i(String tLog) {
        Log.i("tellanor-pa-sdk", tLog);
    }
    //---------------------------------------------------------------------------
    public static final void w(String tLog) {
        Log.w("tellanor-pa-sdk", tLog);
    }
    //---------------------------------------------------------------------------
    public static final void e(String tLog) {
        Log.e("tellanor-pa-sdk", tLog);
    }
}
