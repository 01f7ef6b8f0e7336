/*
 * Starts the proxy services under Robolectric with the plug-in class named in EXTRA_CLASS. It
 * checks that the hosted plug-in service gets the proxy as its host, the plug-in file chosen by
 * SdkUtils, and the proxy's static class loader and resources. NewProcess.start runs first in each
 * test, so the proxies load the plug-in from a cleared static state.
 */
package com.sdk.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.sdk.commplatform.framework.util.SdkUtils;
import com.sdk.tvsdk.PayService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProxyServicePlusATest {

    @Test
    public void proxyStartsThePluginAndRunsItsService() throws Exception {
        NewProcess.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ProxyServicePlusA.class)
                .putExtra(ProxyServicePlusA.EXTRA_CLASS, PayService.class.getName());
        ProxyServicePlusA proxy = Robolectric.buildService(ProxyServicePlusA.class, intent).create().get();

        // A start with an intent is sticky, so the system would restart the service after killing
        // it.
        assertEquals(Service.START_STICKY, proxy.onStartCommand(intent, 0, 1));
        PayService plugin = ((PayService.LocalBinder) proxy.onBind(intent)).getService();
        assertSame(proxy, plugin.host);
        // The plug-in is loaded from the copy that SdkUtils placed in the app's plugin directory.
        assertTrue(plugin.dexPath, plugin.dexPath.endsWith("app_plugin/cache/tvsdk.apk"));
        assertEquals(SdkUtils.getSdkLoadPath(), plugin.dexPath);
        assertSame(ProxyServicePlusA.mResource, plugin.dynamicContext.getResources());
        assertSame(ProxyServicePlusA.mClassLoader, plugin.dynamicContext.getClassLoader());
    }

    @Test
    public void eachProxyCreatesThePluginAndTakesAStickyRestartWithoutIntent() throws Exception {
        NewProcess.start();
        for (Class<? extends Service> type : List.of(ProxyServicePlusA.class, ProxyServicePlusB.class,
                ProxyServicePlusC.class, ProxyUSSDService.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                    .putExtra(ProxyServicePlusA.EXTRA_CLASS, PayService.class.getName());
            Service proxy = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            assertTrue(type.getName(), ((PayService.LocalBinder) proxy.onBind(intent)).getService().created);
            // A sticky restart arrives with a null intent, and a newly created proxy answers it
            // with START_NOT_STICKY.
            assertEquals(Service.START_NOT_STICKY, Robolectric.buildService(type).create().get().onStartCommand(null, 0, 2));
        }
    }
}
