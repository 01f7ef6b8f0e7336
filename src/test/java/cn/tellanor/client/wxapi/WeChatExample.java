/*
 * Runs a WeChat sequence in one Robolectric test and prints what the app broadcasts. It starts
 * AppActivity and runs the refresh broadcast through the main looper. It then answers a login that
 * the engine requested and, under new flags, a share reply. All of these go through the
 * WXEntryActivityTest helpers.
 */
package cn.tellanor.client.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** WeChat registers the app, answers a login the engine asked for, then a share. */
@RunWith(RobolectricTestRunner.class)
public class WeChatExample {

    @Test
    public void run() {
        // setup() takes AppActivity through create, start, resume and visible, so the activity
        // exists before any WeChat step runs.
        Robolectric.buildActivity(AppActivity.class).setup();
        WXEntryActivityTest.installWeChat();
        // installWeChat runs first, so whatever it sets up is in place when this refresh broadcast
        // is handled.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Runs the queued broadcast delivery, so receivers have handled it before the sent intents
        // are listed below.
        ShadowLooper.idleMainLooper();
        // Robolectric records every intent broadcast through the application, including the
        // refresh one sent above.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            System.out.println("broadcast " + sent.getAction() + " " + sent.getStringExtra("_mmessage_content"));
        }

        WXEntryActivityTest.engineAsks(WXEntryActivity.class, false);
        WXEntryActivityTest.answer(WXEntryActivity.class, WXEntryActivityTest.login(0, "0a1b2c"));

        WXEntryActivityTest.setFlags(WXEntryActivity.class, true, false);
        // A freshly built SendMessageToWX.Resp, with the SDK's default fields, is the share's
        // reply.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        WXEntryActivityTest.answer(WXEntryActivity.class, WXEntryActivityTest.fromWeChat(WXEntryActivity.class, resp));
    }
}
