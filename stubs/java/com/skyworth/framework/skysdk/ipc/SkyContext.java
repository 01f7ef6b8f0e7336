// Stand-in for the TV system framework's context holder (com.skyworth.framework.skysdk.ipc.SkyContext):
// the host sets the application context here.
package com.skyworth.framework.skysdk.ipc;

import android.content.Context;

public class SkyContext {
    public static Context context;
}
