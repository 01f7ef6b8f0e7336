// Stand-in for the engine's side of cn.tellanor.client.wxapi.WXEntryActivity's static natives, the
// WeChat login and bind answers: prints what the engine receives and keeps it in order.
package cn.steamingnow.shadows;

import cn.tellanor.client.wxapi.WXEntryActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(WXEntryActivity.class)
public class ShadowWXEntryActivity extends ShadowActivity {
    public static final List<String> received = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void wechatCallback(String code) {
        engine("wechatCallback(" + code + ")");
    }

    @Implementation
    protected static void wechatAppLoginCallback(String code) {
        engine("wechatAppLoginCallback(" + code + ")");
    }

    static void engine(String call) {
        System.out.println("[engine] " + call);
        received.add(call);
    }
}
