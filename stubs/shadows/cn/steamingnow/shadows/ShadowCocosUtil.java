// Stand-in for the engine's side of org.cocos2dx.cpp.Util's native calls (the cocos2d-x game in
// libcocos2dcpp): the engine cannot be had, so each call is printed and kept in calls.
package cn.steamingnow.shadows;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.cpp.Util;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Util.class)
public class ShadowCocosUtil {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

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
