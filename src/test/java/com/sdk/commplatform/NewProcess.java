/*
 * Resets, through reflection, the static fields held by SdkUtils, SdkClassLoader, Commplatform and
 * the four proxy services. A test can then run SdkUtils.init or start a proxy service as a fresh
 * process would.
 */
package com.sdk.commplatform;

import com.sdk.commplatform.framework.util.SdkClassLoader;
import com.sdk.commplatform.framework.util.SdkUtils;

import java.lang.reflect.Field;

/** Clears the plug-in host's static state, as a new process of the app starts without it. */
public final class NewProcess {
    public static void start() throws Exception {
        set(SdkUtils.class, "mSdkFileName", null);
        set(SdkUtils.class, "mSdkLoadPath", "");
        set(SdkClassLoader.class, "loader", null);
        set(Commplatform.class, "instance", null);
        for (Class<?> proxy : new Class<?>[] {ProxyServicePlusA.class, ProxyServicePlusB.class,
                ProxyServicePlusC.class, ProxyUSSDService.class}) {
            set(proxy, "mClassLoader", null);
            set(proxy, "mResource", null);
        }
    }

    /**
     * Writes a field even if it is private; calling field.set with a null target requires each
     * named field to be static.
     */
    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
