package org.cocos2dx.cpp;

import android.content.Context;

/**
 * The shell's helpers for the engine and the shell's classes; device work is done by the client
 * core's Util.
 */
public class Util {

    public static String getChannel(Context context) {
        return com.tellanor.clientcore.util.Util.GetChannel(context, "UMENG_CHANNEL", "tellanor");
    }

    public static String GenerateDeviceID(Context context) {
        return com.tellanor.clientcore.util.Util.GenerateDeviceUUID(context);
    }

    public static float ProportionalZoom(float src, float min, float max, float zoomMin, float zoomMax) {
        return com.tellanor.clientcore.util.Util.ProportionalZoom(src, min, max, zoomMin, zoomMax);
    }

    // The engine's side: what the user chose on the queue tip and the quit-VR dialog
    public static native void ClickQueueTips(boolean isArena);

    public static native void QuitVRMode();

    public static native void SetRemindQuitFalse();
}
