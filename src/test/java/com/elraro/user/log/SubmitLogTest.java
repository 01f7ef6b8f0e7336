/*
 * Tests that a login result from SubmitAccountLog and a login stage from SubmitInitLog both reach
 * SkyServerLogger.received. Each entry carries its scene, its action and the given fields.
 */
package com.elraro.user.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.skyworth.framework.skysdk.logger.SkyServerLogger;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubmitLogTest {

    @Test
    public void accountAndInitLogsReachTheServerLoggerWithTheirStage() throws Exception {
        // received is static, so it is cleared to hold only this test's entries.
        SkyServerLogger.received.clear();
        SubmitAccountLog.setLoginMode(SubmitAccountLog.COOCAA_LOGIN);
        SubmitAccountLog.submitLoginResult("42");
        SubmitInitLog.addLoginCoocaa("password", false, true, 1, "ok");
        // Polls for up to 5 s, at 50 rounds of 100 ms, because the entries can arrive after the
        // submit calls return.
        for (int i = 0; i < 50 && SkyServerLogger.received.size() < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, SkyServerLogger.received.size());

        SkyServerLogger.Entry login = SkyServerLogger.received.get(0);
        assertEquals(SkyServerLogger.LOGTYPE.Action, login.type);
        assertEquals("UserAccount", login.actionName);
        assertEquals(2, login.level);
        Map<String, String> msg = login.message;
        assertEquals("LOGIN", msg.get("scene"));
        assertEquals(SubmitLog.ACTION_LOGIN, msg.get("action"));
        assertEquals(SubmitAccountLog.COOCAA_LOGIN, msg.get("mode"));
        assertEquals("com.elraro.setting", msg.get("from"));
        assertEquals("42", msg.get("info"));

        msg = SkyServerLogger.received.get(1).message;
        assertEquals("INIT", msg.get("scene"));
        assertEquals(SubmitInitLog.STAGE_LOGIN_COOCAA, msg.get("action"));
        String info = msg.get("info");
        // The info value is checked by containment, one key=value at a time, so neither field
        // order nor separator is fixed.
        for (String value : new String[] {"login_stage=password", "auto_login=false", "login_result=true",
                "number_of_retry=1", "error_message=ok"}) {
            assertTrue(value, info.contains(value));
        }
    }
}
