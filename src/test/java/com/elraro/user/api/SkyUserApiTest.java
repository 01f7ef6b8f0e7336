/*
 * Tests SkyUserApi against the application object from SkyApplication.getApplication(). Its logIn
 * sets the signed-in account, or clears it when given null, and its sent list records the commands
 * it receives. The tests cover the no-account case, reading back a signed-in account without
 * writing its password or session to the log, loginByType sending one serialized command, and the
 * account-settings intent.
 */
package com.elraro.user.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elraro.user.data.UserInfo;
import com.skyworth.framework.skysdk.ipc.SkyApplication;
import com.skyworth.framework.skysdk.util.SkyObjectByteSerialzie;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Drives SkyUserApi as a host app would, against the TV's account service. */
@RunWith(RobolectricTestRunner.class)
public class SkyUserApiTest {
    /**
     * getApplication() returns the same object for every test, so start() resets it.
     */
    private final SkyApplication tv = SkyApplication.getApplication();
    private final SkyUserApi api = new SkyUserApi(null);

    @Before
    public void start() {
        tv.logIn(null);
        // Clearing sent means each test counts only the commands it sends itself.
        tv.sent.clear();
    }

    @Test
    public void noAccountHasNoLoginAndAnEmptyToken() {
        assertFalse(api.hasLogin());
        // With no account the token is an empty string, not null.
        assertEquals("", api.getToken("coocaa"));
        assertNull(api.getCurUserInfo());
    }

    @Test
    public void aSignedInAccountComesBackAsSentAndLoginByTypeSendsItsType() {
        SkyApplication.Account account = new SkyApplication.Account();
        account.session = "s-42";
        account.tokens.put("coocaa", "t-42");
        account.info.put("nick_name", "player");
        UserInfo user = new UserInfo();
        user.userId = "42";
        user.isCurrent = true;
        user.passWord = "pw-42";
        user.session = "s-42";
        account.user = user;
        tv.logIn(account);

        assertTrue(api.hasLogin());
        assertEquals("t-42", api.getToken("coocaa"));
        assertEquals("s-42", api.getSession());
        UserInfo info = api.getCurUserInfo();
        assertEquals("42", info.userId);
        assertTrue(info.isCurrent);
        // Every message captured by ShadowLog is checked, so neither the password nor the session
        // may appear in any log line.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("pw-42") || item.msg.contains("s-42"));
        }
        // toString() output must rebuild an equal user through the String constructor.
        UserInfo read = new UserInfo(info.toString());
        assertEquals("42", read.userId);
        assertTrue(read.isCurrent);
        assertEquals(account.info, api.getAccoutInfo());
        assertEquals(Collections.singletonList(account.info), api.getAccountList());

        api.loginByType(SkyUserApi.AccountType.qq);
        assertEquals(1, tv.sent.size());
        assertEquals("THIRD_ACCOUNT_LOGIN", tv.sent.get(0).cmd);
        // The command's value bytes must deserialize back to the same enum constant.
        assertEquals(SkyUserApi.AccountType.qq, SkyObjectByteSerialzie.toObject(tv.sent.get(0).value, SkyUserApi.AccountType.class));
    }

    @Test
    public void showAccountManagerOpensTheAccountSettings() {
        Application app = RuntimeEnvironment.getApplication();
        SkyUserApi.showAccountManager(app);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.ADD_ACCOUNT_SETTINGS", intent.getAction());
        assertEquals(app.getPackageName(), intent.getStringExtra("pkgName"));
        // The default given is true, so a false result shows the extra was set to false.
        assertFalse(intent.getBooleanExtra("needFinish", true));
        // The flags must equal exactly FLAG_ACTIVITY_NEW_TASK, which a start from an application
        // context needs.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }
}
