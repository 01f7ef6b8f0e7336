// Stand-in for Umeng push (com.umeng.message.PushAgent): a push service; it keeps what the app
// sets, and getMessageHandler() hands the handler to whoever delivers a message.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent sInstance;
    private UmengMessageHandler mMessageHandler;
    private UmengNotificationClickHandler mClickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setAlias(String alias, String type) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return mMessageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    public void enable() {
    }
}
