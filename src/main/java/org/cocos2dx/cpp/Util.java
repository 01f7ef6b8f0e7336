package org.cocos2dx.cpp;

import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;

import java.net.InetAddress;
import java.util.List;
import java.util.UUID;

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

    public static String GenerateDeviceID() {
        return GenerateDeviceID(AppActivity.s_AppActivity);
    }

    /** The id that needs no phone state: a name-based UUID of ANDROID_ID. */
    public static String GenerateNewDeviceID() {
        String androidId = Settings.Secure.getString(AppActivity.s_AppActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString();
    }

    /** Whether the top task's top activity is this app's. */
    public static boolean WhetherOnTop() {
        AppActivity activity = AppActivity.s_AppActivity;
        if (activity == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        return !tasks.isEmpty() && activity.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
    }

    public static InetAddress getLocalAddress() {
        return com.tellanor.clientcore.util.Util.getLocalAddress();
    }

    /** The port the engine's helper listens on. */
    public static native int GetHelperListenPort();
}
