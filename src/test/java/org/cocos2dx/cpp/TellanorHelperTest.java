/*
 * Checks that TellanorHelper advertises an mDNS service only while AppActivity is the top task. A
 * separate JmDNS listener on the local address waits for the service to appear and checks its name
 * and TXT data. It then waits for the service to vanish once the task list is emptied.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import cn.tellanor.client.aidl.ShareToken;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;

/** Runs only inside the network namespace of .ci/netns (see .ci/run): nothing reaches a real network. */
@RunWith(RobolectricTestRunner.class)
public class TellanorHelperTest {
    static final String TYPE = "_gloudprivateprotocol._tcp.local.";

    @Test
    public void advertisesWhileOnTopOnly() throws Exception {
        for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            assertTrue("outside the namespace: " + n, n.isLoopback() || n.getName().startsWith("lan"));
        }
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(ShareToken.XML_FILE_NAME, 0).edit().putString(ShareToken.AccountLoginToken, "tok").commit();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // The account ID 42 becomes the last field of the TXT string checked below.
        TellanorHelper.Instance().setAccountID(42);
        InetAddress addr = Util.getLocalAddress();
        JmDNS listener = JmDNS.create(addr, "listener");
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));

        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, AppActivity.class);
        // Reporting AppActivity as the top task is the trigger expected to start advertising.
        am.setTasks(List.of(top));
        ServiceInfo[] seen = waitFor(listener, 1);
        assertEquals("TellanorGame#10_10_10_2#" + Util.GetHelperListenPort() + "#ROBOLECTRIC", seen[0].getName());
        byte[] text = seen[0].getTextBytes();
        // The first byte of a TXT record is the length of its first string, so the string is read
        // from index 1 for text[0] bytes.
        assertEquals("#" + Util.GenerateDeviceID() + "#" + Util.GenerateNewDeviceID() + "##42",
                new String(text, 1, text[0], StandardCharsets.UTF_8));

        am.setTasks(List.of());
        waitFor(listener, 0);
        controller.pause().stop().destroy();
        listener.close();
    }

    /**
     * Polls with one-second queries until exactly count services are seen or about 20 s pass, then
     * asserts the count. A service that never appears, or never leaves, fails here.
     */
    private static ServiceInfo[] waitFor(JmDNS listener, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        ServiceInfo[] seen;
        do {
            seen = listener.list(TYPE, 1000);
        } while (seen.length != count && System.currentTimeMillis() < end);
        assertEquals(count, seen.length);
        return seen;
    }
}
