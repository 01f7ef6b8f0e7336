// Stand-in for the engine's (C++) side of cn.tellanor.client.im.ImCore's natives: prints each
// result the engine receives and keeps it in calls, in order.
package cn.steamingnow.shadows;

import cn.tellanor.client.im.ImCore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ImCore.class)
public class ShadowImCore {
    /** Each result received: the native's name, then its arguments as text. */
    public static final List<String[]> calls = new ArrayList<>();

    @Implementation
    protected static void LoginSuccess() {
        receive("LoginSuccess");
    }

    @Implementation
    protected static void LoginError(int code, String text) {
        receive("LoginError", code, text);
    }

    @Implementation
    protected static void ConverstionAndHistory(String conversation, String history, boolean isLast) {
        receive("ConverstionAndHistory", conversation, history, isLast);
    }

    @Implementation
    protected static void MessageJson(String json) {
        receive("MessageJson", json);
    }

    @Implementation
    protected static void LogOutError(int code, String text) {
        receive("LogOutError", code, text);
    }

    @Implementation
    protected static void ClearConverstationList() {
        receive("ClearConverstationList");
    }

    @Implementation
    protected static void OnForceOffline() {
        receive("OnForceOffline");
    }

    @Implementation
    protected static void UserSigExpired() {
        receive("UserSigExpired");
    }

    @Implementation
    protected static void UpdateSendMsgStatus(String timeflag, int code, String text) {
        receive("UpdateSendMsgStatus", timeflag, code, text);
    }

    private static void receive(String name, Object... args) {
        String[] call = new String[args.length + 1];
        call[0] = name;
        for (int i = 0; i < args.length; i++) {
            call[i + 1] = String.valueOf(args[i]);
        }
        calls.add(call);
        System.out.println("[engine] ImCore." + name + "(" + String.join(", ", List.of(call).subList(1, call.length)) + ")");
    }
}
