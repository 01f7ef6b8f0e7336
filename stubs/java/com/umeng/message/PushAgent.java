// Stand-in for Umeng push (com.umeng.message.PushAgent): a push service; it keeps the message
// handler the app sets, and getMessageHandler() hands it to whoever delivers a message.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent sInstance;
    private UmengMessageHandler mMessageHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void setDebugMode(boolean debug) {
    }

    /**
     * Does nothing here, while Umeng push binds the alias to this device on its server.
     */
    public void setAlias(String alias, String type) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return mMessageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }

    /**
     * Does nothing here, while Umeng push registers the device for push messages.
     */
    public void enable() {
    }
}
