/*
 * Sends WeChat answers to each flavour's WXEntryActivity the way the WeChat app would. login
 * builds auth answers directly, while fromWeChat runs a share answer through WeChat's own message
 * channel. Before each answer, the static share and bind flags choose whether it goes to the
 * engine as login, as bind, or to the share handler. ShadowWXEntryActivity.received records the
 * engine callbacks. A separate test checks that the refresh broadcast makes the app register its
 * WX_ID with WeChat.
 */
package cn.tellanor.client.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import cn.steamingnow.shadows.ShadowWXEntryActivity;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** WeChat's answers as the WeChat app sends them, to each flavour's entry activity. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Five entry activities: the pt9 one keeps its own static flags, and the other four are
     * steered through WXEntryActivity's flags.
     */
    private static final List<Class<? extends Activity>> FLAVOURS = Arrays.asList(
            WXEntryActivity.class, cn.tellanor.client.pt9.wxapi.WXEntryActivity.class,
            com.fentavik.tellanor.wxapi.WXEntryActivity.class, tellanor.ps4.wxapi.WXEntryActivity.class,
            tellanor.xbox.wxapi.WXEntryActivity.class);
    /** The signing certificate of the WeChat app, which WeChat's API checks before it registers an app. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    @Before
    public void start() {
        // AppActivity is started first so WX_ID and the engine side are in place before any answer
        // arrives.
        Robolectric.buildActivity(AppActivity.class).setup();
        ShadowWXEntryActivity.received.clear();
    }

    @Test
    public void aLoginAnswerReachesTheEngineOnEachFlavour() {
        for (Class<? extends Activity> flavour : FLAVOURS) {
            engineAsks(flavour, false);
            // Each answer builds the activity through onCreate only, and it must already be
            // finishing. It handles the answer and closes itself.
            assertTrue(answer(flavour, login(0, "code-login")).isFinishing());
            engineAsks(flavour, true);
            assertTrue(answer(flavour, login(0, "code-bind")).isFinishing());
            engineAsks(flavour, false);
            assertTrue(answer(flavour, login(BaseResp.ErrCode.ERR_USER_CANCEL, null)).isFinishing());
            // The pt9 flavour's callbacks are recorded with a "pt9 " prefix.
            String pt9 = flavour == cn.tellanor.client.pt9.wxapi.WXEntryActivity.class ? "pt9 " : "";
            // The flavour name is the failure message, so a broken flavour is named. A cancel with
            // no code still reaches the engine as an empty wechatCallback.
            assertEquals(flavour.getName(), Arrays.asList(pt9 + "wechatAppLoginCallback(code-login)",
                    pt9 + "wechatCallback(code-bind)", pt9 + "wechatCallback()"), ShadowWXEntryActivity.received);
            ShadowWXEntryActivity.received.clear();
        }
    }

    @Test
    public void aShareAnswerGoesToTheShareHandler() {
        for (Class<? extends Activity> flavour : FLAVOURS) {
            // The share flag routes the answer to the share handler instead of the engine.
            setFlags(flavour, true, false);
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.transaction = "share-" + flavour.getName();
            Intent sent = fromWeChat(flavour, resp);

            assertTrue(answer(flavour, sent).isFinishing());
            // The share handler keeps the last answer, and its transaction must be this flavour's.
            assertEquals(resp.transaction, UMShareAPI.get(RuntimeEnvironment.getApplication()).getHandler(SHARE_MEDIA.WEIXIN).lastResp.transaction);
        }
        // Share answers never reach the engine on any flavour.
        assertTrue(ShadowWXEntryActivity.received.isEmpty());
    }

    @Test
    public void theRegisterBroadcastRegistersWxIdWithWeChat() {
        Application app = RuntimeEnvironment.getApplication();
        // WeChat must be installed with its certificate, or the API will not register the app.
        installWeChat();

        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        ShadowLooper.idleMainLooper();

        assertEquals("YOUR_STEAMINGNOW_WX_APP_ID", AppActivity.WX_ID);
        boolean registered = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            registered |= "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(sent.getAction())
                    && ("weixin://registerapp?appid=" + AppActivity.WX_ID).equals(sent.getStringExtra("_mmessage_content"));
        }
        assertTrue(registered);
    }

    /** The device has the WeChat app. */
    static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Signature takes the certificate as a hex string.
        wechat.signatures = new Signature[] {new Signature(WECHAT_CERT)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** The intent the WeChat app starts a flavour's entry activity with, carrying its answer. */
    static Intent fromWeChat(Class<? extends Activity> flavour, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // Together with the content below, this marks the bundle as an answer for this app's
        // WX_ID, as WeChat's channel expects.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = flavour.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=" + AppActivity.WX_ID;
        // The wrapper reports WeChat's package name, so the started intent looks as if WeChat sent
        // it.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The channel starts the activity instead of returning an intent, so the intent is taken
        // from the app's started-activity queue.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The engine picks login or bind: it sets the flags of the class whose natives it serves. */
    static void engineAsks(Class<? extends Activity> flavour, boolean bind) {
        setFlags(flavour, false, bind);
    }

    static void setFlags(Class<? extends Activity> flavour, boolean share, boolean bind) {
        // pt9 reads its own class's flags; every other flavour reads WXEntryActivity's.
        if (flavour == cn.tellanor.client.pt9.wxapi.WXEntryActivity.class) {
            cn.tellanor.client.pt9.wxapi.WXEntryActivity.mIsShare = share;
            cn.tellanor.client.pt9.wxapi.WXEntryActivity.mIsBind = bind;
        } else {
            WXEntryActivity.mIsShare = share;
            WXEntryActivity.mIsBind = bind;
        }
    }

    static Intent login(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The state is set to "steamingnow" on every login answer.
        resp.state = "steamingnow";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // Unlike fromWeChat, the answer goes straight into the intent without WeChat's token key
        // or check content.
        return new Intent().putExtras(bundle);
    }

    static Activity answer(Class<? extends Activity> flavour, Intent intent) {
        // Only create runs, so the result shows what onCreate alone did with the intent.
        return Robolectric.buildActivity(flavour, intent).create().get();
    }
}
