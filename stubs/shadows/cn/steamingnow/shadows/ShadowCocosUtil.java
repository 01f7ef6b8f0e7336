// Stand-in for the engine's side of org.cocos2dx.cpp.Util's native calls (the cocos2d-x game in
// libcocos2dcpp): the engine cannot be had, so each call is printed and kept in calls. The engine's
// helper server is a socket listening on a free port of this machine, opened on the first ask.
package cn.steamingnow.shadows;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.cpp.Util;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Util.class)
public class ShadowCocosUtil {
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    private static ServerSocket helper;

    @Implementation
    protected static synchronized int GetHelperListenPort() {
        try {
            if (helper == null) {
                helper = new ServerSocket(0);
            }
            return helper.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Implementation
    protected static void ClickQueueTips(boolean isArena) {
        receive("ClickQueueTips(" + isArena + ")");
    }

    @Implementation
    protected static void QuitVRMode() {
        receive("QuitVRMode()");
    }

    @Implementation
    protected static void SetRemindQuitFalse() {
        receive("SetRemindQuitFalse()");
    }

    private static void receive(String call) {
        System.out.println("[engine] Util." + call);
        calls.add(call);
    }
}
