/*
 * Four independent tests of the shell's links to other apps and to the network: a sibling writing
 * the token through the ShareToken binder, the stored token being pushed to installed sibling
 * packages, the LAN service advertised through JmDNS while AppActivity is or is not the top task,
 * and AppUpdateInfo parsing several replies. Each test prints what it observes instead of
 * asserting. The token lives in the ShareToken.XML_FILE_NAME preferences under
 * ShareToken.AccountLoginToken; storedToken reads it and the later tests write it.
 */
package cn.steamingnow;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import app.update.AppUpdateInfo;

import cn.tellanor.client.aidl.IShareToken;
import cn.tellanor.client.aidl.ShareToken;

import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.SetOtherClientToken;
import org.cocos2dx.cpp.TellanorHelper;
import org.cocos2dx.cpp.Util;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Token sharing with sibling apps, the LAN advertisement and update info, driven as a sibling app,
 * the engine and the system would. Run it through .ci/netns: the advertisement stays on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellLinksExample {
    private final Application app = RuntimeEnvironment.getApplication();

    private String storedToken() {
        // Returns "" when no token has been stored.
        return app.getSharedPreferences(ShareToken.XML_FILE_NAME, 0).getString(ShareToken.AccountLoginToken, "");
    }

    @Test
    public void siblingSetsTheToken() throws Exception {
        // The binder comes from a service in this process, so asInterface returns the local stub
        // and setToken runs directly in ShareToken.
        IShareToken sibling = IShareToken.Stub.asInterface(
                Robolectric.setupService(ShareToken.class).onBind(new Intent("cn.tellanor.client.sharetoken")));
        sibling.setToken("token-from-sibling");
        System.out.println("Cocos2dxPrefsFile token after a sibling's setToken: " + storedToken());
    }

    @Test
    public void tokenHandedToSiblings() {
        app.getSharedPreferences(ShareToken.XML_FILE_NAME, 0).edit().putString(ShareToken.AccountLoginToken, "token-42").commit();
        // Our package is signed with 0a0b; one sibling has the same signature and the other a
        // different one, so the output shows which siblings receive the token.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0a0b")};
        for (String[] sibling : new String[][] {{"cn.tellanor.client.pt9", "0a0b"}, {"cn.tellanor.client.other", "0c0d"}}) {
            PackageInfo info = new PackageInfo();
            info.packageName = sibling[0];
            info.signatures = new Signature[] {new Signature(sibling[1])};
            shadowOf(app.getPackageManager()).installPackage(info);
            ComponentName service = new ComponentName(sibling[0], ShareToken.class.getName());
            // Each sibling's ShareToken component answers a bind for the sharetoken action with a
            // stub that prints the token it is given.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("cn.tellanor.client.sharetoken").setComponent(service), service, new IShareToken.Stub() {
                        public void setToken(String token) {
                            System.out.println(sibling[0] + " (signature " + sibling[1] + ") got " + token);
                        }

                        public String getToken() {
                            return "";
                        }
                    });
        }
        System.out.println("putDataToApp with token-42, our signature 0a0b:");
        SetOtherClientToken.getInstances(app).putDataToApp();
        // Runs the main-looper work through which the bound services receive their calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lanAdvertisement() throws Exception {
        // Refuses to run unless every non-loopback interface name starts with lan.
        for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!n.isLoopback() && !n.getName().startsWith("lan")) {
                throw new IllegalStateException("not in the namespace of .ci/netns: " + n);
            }
        }
        app.getSharedPreferences(ShareToken.XML_FILE_NAME, 0).edit().putString(ShareToken.AccountLoginToken, "token-42").commit();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // The account id is set after the activity has started and before the listener starts
        // looking.
        TellanorHelper.Instance().setAccountID(1001);
        JmDNS listener = JmDNS.create(Util.getLocalAddress(), "listener");
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, AppActivity.class);
        // Two passes: first with AppActivity as the top task, then with no tasks at all.
        for (List<ActivityManager.RunningTaskInfo> tasks : List.of(List.of(top), List.<ActivityManager.RunningTaskInfo>of())) {
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
            // Each pass polls for up to 20 s; each list call waits up to 1000 ms. The on-top pass
            // stops once a service is seen, and the empty pass stops once none is seen.
            long end = System.currentTimeMillis() + 20000;
            ServiceInfo[] seen;
            do {
                seen = listener.list("_gloudprivateprotocol._tcp.local.", 1000);
            } while ((seen.length == 0) != tasks.isEmpty() && System.currentTimeMillis() < end);
            System.out.println((tasks.isEmpty() ? "not on top" : "on top") + ", the listener sees " + seen.length + " service(s)");
            for (ServiceInfo info : seen) {
                byte[] text = info.getTextBytes();
                // A DNS TXT record begins with a length byte, so only the first string of the
                // record is printed.
                System.out.println("  " + info.getQualifiedName() + " text " + new String(text, 1, text[0], StandardCharsets.UTF_8));
            }
        }
        // The activity is torn down before the listener is closed.
        controller.pause().stop().destroy();
        listener.close();
    }

    @Test
    public void updateReplies() {
        String newer = "{\"c\":0,\"d\":{\"url\":\"http://update.example/app.apk\",\"vc\":2,\"vn\":\"1.1\",\"tips\":\"Faster start\"}}";
        // Four replies: a newer version, the same reply with vc 1, one with c 5 and no d, and text
        // that is not JSON; each line shows what AppUpdateInfo reports for it.
        for (String json : new String[] {newer, newer.replace("\"vc\":2", "\"vc\":1"), "{\"c\":5}", "not json"}) {
            AppUpdateInfo info = new AppUpdateInfo(app, json);
            System.out.println(json + " -> url " + info.getUrl() + ", version " + info.getVersionCode() + " "
                    + info.getVersionName() + ", tips " + info.getUpdateTips());
        }
    }
}
