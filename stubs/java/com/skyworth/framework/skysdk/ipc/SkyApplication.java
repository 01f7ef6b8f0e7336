// Stand-in for the TV system framework's IPC application (com.skyworth.framework.skysdk.ipc.SkyApplication):
// the host program and the TV's account service behind it, which is a sign-in service, so no
// account is signed in anywhere. The service holds at most one account, put in by logIn, and
// answers each account command from it; a command sent without an answer is kept in `sent`.
package com.skyworth.framework.skysdk.ipc;

import android.util.Log;

import com.skyworth.framework.skysdk.util.SkyJSONUtil;
import com.skyworth.framework.skysdk.util.SkyObjectByteSerialzie;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkyApplication {
    private static final String TAG = "SkyApplication";
    private static final SkyApplication INSTANCE = new SkyApplication();

    /** Called back by the service; the account client uses none of its calls. */
    public interface SkyCmdConnectorListener {
    }

    /** A signed-in account: its session, user record, info and a token per key. */
    public static class Account {
        public String session;
        public Serializable user;
        public Map<String, Object> info = new HashMap<String, Object>();
        public Map<String, String> tokens = new HashMap<String, String>();
    }

    /** A command sent to a service: its cmd and its bytes. */
    public static class Command {
        public final String cmd;
        public final byte[] value;

        Command(String cmd, byte[] value) {
            this.cmd = cmd;
            this.value = value;
        }
    }

    public final List<Command> sent = Collections.synchronizedList(new ArrayList<Command>());
    private Account account;

    public static SkyApplication getApplication() {
        return INSTANCE;
    }

    public synchronized void logIn(Account account) {
        this.account = account;
    }

    public void sendCommand(SkyCmdConnectorListener listener, SkyCmdURI uri, byte[] value) {
        Log.i(TAG, "sendCommand " + uri);
        sent.add(new Command(uri.getCmd(), value));
    }

    public synchronized byte[] execCommand(SkyCmdConnectorListener listener, SkyCmdURI uri, byte[] value) {
        String cmd = uri.getCmd();
        Log.i(TAG, "execCommand " + uri);
        if ("com.elraro.user.account_has_login".equals(cmd)) {
            return new byte[] {(byte) (account != null ? 1 : 0)};
        }
        if ("com.elraro.user.account_get_info_list".equals(cmd)) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            if (account != null) {
                list.add(account.info);
            }
            return SkyJSONUtil.getInstance().compile(list).getBytes(StandardCharsets.UTF_8);
        }
        if (account == null) {
            return null;
        }
        switch (cmd) {
            case "com.elraro.user.account_get_token":
                String token = account.tokens.get(value == null ? null : new String(value, StandardCharsets.UTF_8));
                return token == null ? null : token.getBytes(StandardCharsets.UTF_8);
            case "com.elraro.user.get_session":
                return account.session == null ? null : account.session.getBytes(StandardCharsets.UTF_8);
            case "com.elraro.user.user_info":
                return SkyObjectByteSerialzie.toBytes(account.user);
            case "com.elraro.user.account_get_info":
                return SkyObjectByteSerialzie.toBytes(new HashMap<String, Object>(account.info));
            default:
                Log.w(TAG, "unknown command " + cmd);
                return null;
        }
    }
}
