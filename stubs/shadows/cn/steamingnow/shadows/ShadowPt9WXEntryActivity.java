// Stand-in for the engine's side of cn.tellanor.client.pt9.wxapi.WXEntryActivity's instance
// natives: prints what the engine receives, in ShadowWXEntryActivity's list.
package cn.steamingnow.shadows;

import cn.tellanor.client.pt9.wxapi.WXEntryActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(WXEntryActivity.class)
public class ShadowPt9WXEntryActivity extends ShadowActivity {

    @Implementation
    protected void wechatCallback(String code) {
        ShadowWXEntryActivity.engine("pt9 wechatCallback(" + code + ")");
    }

    @Implementation
    protected void wechatAppLoginCallback(String code) {
        ShadowWXEntryActivity.engine("pt9 wechatAppLoginCallback(" + code + ")");
    }
}
