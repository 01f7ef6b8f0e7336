/*
 * Checks that the manifest maps the share-token bind action to ShareToken as an exported service
 * guarded by the share-token permission. It also checks that a token set through that service's
 * binder lands in the engine's preferences under the account login-token key.
 */
package cn.tellanor.client.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTokenTest {

    @Test
    public void siblingsTokenLandsWhereTheEngineReadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("cn.tellanor.client.sharetoken").setPackage(app.getPackageName());
        ServiceInfo declared = app.getPackageManager().resolveService(bind, 0).serviceInfo;
        assertEquals(ShareToken.class.getName(), declared.name);
        assertTrue(declared.exported);
        assertEquals("cn.tellanor.client.permission.SHARE_TOKEN", declared.permission);

        // asInterface wraps the binder returned by onBind. For a binder from the same process,
        // AIDL's Stub returns the local implementation, so setToken runs the service's code
        // directly.
        IShareToken.Stub.asInterface(Robolectric.setupService(ShareToken.class).onBind(bind)).setToken("tok-1");

        assertEquals("tok-1", app.getSharedPreferences("Cocos2dxPrefsFile", 0).getString("UserProfile_AccountLoginToken", null));
    }
}
