package com.sdk.commplatform;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.sdk.commplatform.entry.AppInfo;
import com.sdk.commplatform.entry.PayResult;
import com.sdk.commplatform.entry.Payment;
import com.sdk.commplatform.framework.util.SdkClassLoader;
import com.sdk.commplatform.framework.util.SdkResources;
import com.sdk.commplatform.framework.util.SdkUtils;
import com.sdk.commplatform.listener.CallbackListener;

/**
 * Facade of the pay plug-in. startCotext picks the plug-in apk, loads it and hands its class
 * loader and resources to the proxy services; Init and uniPayExt hand on to the plug-in's entry.
 */
public class Commplatform {
    private static final String TAG = "Commplatform";
    /** The bundled plug-in (raw resource tvsdk) and the name of its copies. */
    private static final String SDK_NAME = "tvsdk";
    /** The class in the plug-in apk that takes Init and uniPayExt. */
    private static final String ENTRY_CLASS = "com.sdk.tvsdk.SdkEntry";
    /** Result code when the plug-in cannot be loaded or fails. */
    private static final int CODE_PLUGIN_FAILED = -1;

    private static Commplatform instance;
    private Object entry;

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized Commplatform getInstance() {
        if (instance == null) {
            instance = new Commplatform();
        }
        return instance;
    }

    /**
     * Synchronized, so two calls cannot load the plug-in twice.
     */
    public synchronized void startCotext(Context context) throws Exception {
        if (entry != null) {
            return;
        }
        SdkUtils.init(context, SDK_NAME);
        // The class loader and the resources both come from this one path, so they load the same
        // apk.
        String path = SdkUtils.getSdkLoadPath();
        ClassLoader loader = SdkClassLoader.getClassLoader(context, path);
        Resources res = SdkResources.getResources(context, path).getResources();
        // The proxies are set before entry is assigned, so once entry is non-null they hold this
        // loader and resources.
        ProxyServicePlusA.mClassLoader = loader;
        ProxyServicePlusA.mResource = res;
        ProxyServicePlusB.mClassLoader = loader;
        ProxyServicePlusB.mResource = res;
        ProxyServicePlusC.mClassLoader = loader;
        ProxyServicePlusC.mResource = res;
        ProxyUSSDService.mClassLoader = loader;
        ProxyUSSDService.mResource = res;
        // Assigned last: if any step above throws, entry stays null and the next call tries the
        // whole load again.
        entry = loader.loadClass(ENTRY_CLASS).newInstance();
        Log.d(TAG, "plug-in loaded from " + path);
    }

    public void Init(int mode, AppInfo appInfo, CallbackListener<Integer> listener) {
        // appInfo.ctx is the context the plug-in is loaded with.
        call(appInfo.ctx, listener, "init", new Class<?>[] {int.class, AppInfo.class, CallbackListener.class},
                mode, appInfo, listener);
    }

    public void uniPayExt(Payment payment, Activity activity, CallbackListener<PayResult> listener) {
        // The activity also serves as the context for loading.
        call(activity, listener, "uniPayExt", new Class<?>[] {Payment.class, Activity.class, CallbackListener.class},
                payment, activity, listener);
    }

    // Starts the plug-in if needed and calls its entry; a failure answers CODE_PLUGIN_FAILED.
    private void call(Context context, CallbackListener<?> listener, String method, Class<?>[] types,
            Object... args) {
        try {
            startCotext(context);
            // The method is looked up by name and exact parameter types on each call. A changed
            // signature in the plug-in throws NoSuchMethodException here.
            entry.getClass().getMethod(method, types).invoke(entry, args);
        } catch (Exception e) {
            Log.e(TAG, method + " failed", e);
            // The listener gets -1 and a null result. Exceptions from the plug-in method arrive
            // wrapped and land here too.
            listener.callback(CODE_PLUGIN_FAILED, null);
        }
    }
}
