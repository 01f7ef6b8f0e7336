/*
 * Checks that SetOtherClientToken.putDataToApp passes the login token saved in the ShareToken
 * preferences on to other installed apps. Three fake apps are installed, and each is bound to a
 * ShareToken binder that records whatever setToken receives. Only cn.tellanor.client.pt9, which is
 * signed like this app, is expected to get the token. A differently signed tellanor app and an
 * unrelated package with the same signature get nothing.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import cn.tellanor.client.aidl.IShareToken;
import cn.tellanor.client.aidl.ShareToken;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetOtherClientTokenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Signature ours = new Signature("0a0b");

    @Test
    public void tokenGoesToSameSignatureSiblingsOnly() {
        app.getSharedPreferences(ShareToken.XML_FILE_NAME, 0).edit().putString(ShareToken.AccountLoginToken, "tok-2").commit();
        // Gives this app the same signature as the sibling, so a signature comparison has
        // something to match.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {ours};
        List<String> sibling = install("cn.tellanor.client.pt9", ours);
        List<String> otherSigned = install("cn.tellanor.client.other", new Signature("0c0d"));
        List<String> notTellanor = install("com.example.same", ours);

        SetOtherClientToken.getInstances(app).putDataToApp();
        // Runs the work queued on the main looper, where the binding callbacks land, so the
        // recorded lists are complete before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("tok-2"), sibling);
        assertEquals(List.of(), otherSigned);
        assertEquals(List.of(), notTellanor);
    }

    /** Installs an app whose ShareToken binder records the tokens it is handed. */
    private List<String> install(String pkg, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = new Signature[] {signature};
        shadowOf(app.getPackageManager()).installPackage(info);
        List<String> tokens = new ArrayList<>();
        ComponentName service = new ComponentName(pkg, ShareToken.class.getName());
        // Binding an intent with this action and this explicit component yields the recording stub
        // below.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("cn.tellanor.client.sharetoken").setComponent(service), service,
                new IShareToken.Stub() {
                    public void setToken(String token) {
                        tokens.add(token);
                    }

                    public String getToken() {
                        return "";
                    }
                });
        return tokens;
    }
}
