/*
 * Walks a host through the TV account API and prints the results without asserting them. It reads
 * the login state and token with no account, then signs an account in through SkyApplication and
 * reads it back. It then asks for a login by type, opens the account manager and submits login and
 * init logs.
 */
package cn.steamingnow;

import com.elraro.user.api.SkyUserApi;
import com.elraro.user.data.UserInfo;
import com.elraro.user.log.SubmitAccountLog;
import com.elraro.user.log.SubmitInitLog;
import com.elraro.user.log.SubmitLog;
import com.skyworth.framework.skysdk.ipc.SkyApplication;
import com.skyworth.framework.skysdk.logger.SkyServerLogger;
import com.skyworth.framework.skysdk.util.SkyObjectByteSerialzie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** A host reads the TV's account before and after a sign-in, asks for a QQ login, opens the account settings and logs. */
@RunWith(RobolectricTestRunner.class)
public class AccountExample {

    @Test
    public void run() throws Exception {
        SkyApplication tv = SkyApplication.getApplication();
        SkyUserApi api = new SkyUserApi(null);
        // Printed before logIn, so it shows the signed-out values.
        System.out.println("no account: hasLogin=" + api.hasLogin() + " token='" + api.getToken("coocaa") + "'");

        SkyApplication.Account account = new SkyApplication.Account();
        account.session = "session-1";
        // Stored under the same key that the reads before and after sign-in use, so the two
        // printed lines compare.
        account.tokens.put("coocaa", "token-1");
        account.info.put("nick_name", "player");
        UserInfo user = new UserInfo();
        user.userId = "1001";
        user.userNickName = "player";
        account.user = user;
        tv.logIn(account);
        System.out.println("signed in: hasLogin=" + api.hasLogin() + " token=" + api.getToken("coocaa")
                + " session=" + api.getSession());
        System.out.println("user: " + api.getCurUserInfo().toPrintString());
        System.out.println("info: " + api.getAccoutInfo() + " list: " + api.getAccountList());

        api.loginByType(SkyUserApi.AccountType.qq);
        // The login request is recorded as the first sent command; its value is serialized bytes,
        // turned back into an AccountType for printing.
        SkyApplication.Command cmd = tv.sent.get(0);
        System.out.println("sent: " + cmd.cmd + " " + SkyObjectByteSerialzie.toObject(cmd.value, SkyUserApi.AccountType.class));

        SkyUserApi.showAccountManager(RuntimeEnvironment.getApplication());
        // The shadow application records started activities; this reads the next one, which shows
        // what showAccountManager started.
        System.out.println("started: " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        SubmitAccountLog.setLoginMode(SubmitAccountLog.QQ_LOGIN);
        SubmitAccountLog.submitLoginResult("1001");
        SubmitInitLog.addCheckWan("ping", true, true, 0);
        SubmitInitLog.addAuth(true, "auto", true, 1, true);
        SubmitInitLog.addUpdate(true, true);
        SubmitInitLog.addLoginCoocaa("coocaa", true, false, 2, "timeout");
        // Polls every 100 ms for up to 50 rounds, about five seconds, until at least five server
        // log entries have arrived, since they can come after the submit calls return.
        for (int i = 0; i < 50 && SkyServerLogger.received.size() < 5; i++) {
            Thread.sleep(100);
        }
        for (SkyServerLogger.Entry entry : SkyServerLogger.received) {
            System.out.println("server log: " + entry);
        }
    }
}
