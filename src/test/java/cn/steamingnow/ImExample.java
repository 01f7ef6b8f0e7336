/*
 * Drives the chat bridge through a scripted session and prints the results without asserting them.
 * The session covers offline pushes shown as notifications, messages delivered before and after
 * login, listing, sending, profile changes and read marks. It goes on through blacklisting,
 * deleting conversations, being kicked offline, an expired signature and a second user's reply.
 * step drains the main looper, so each step's late answers print before the next heading.
 */
package cn.steamingnow;

import static com.tencent.TIMConversationType.C2C;
import static com.tencent.TIMConversationType.System;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import cn.tellanor.client.im.ImCore;

import com.tencent.TIMManager;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the chat bridge as the engine does after AppActivity has started; the engine's side prints
 * each result ("[engine] ImCore...."). Other users' messages come through the IM stand-in's deliver.
 */
@RunWith(RobolectricTestRunner.class)
public class ImExample {

    private static String text(String s) {
        return "{\"type\":\"Text\",\"text\":\"" + s + "\"}";
    }

    private static void step(String what) {
        ShadowLooper.idleMainLooper(); // the last step's answers still on their way (profile lookups)
        // java.lang is spelled out because the statically imported conversation type System hides
        // the class.
        java.lang.System.out.println("\n== " + what);
    }

    @Test
    public void chat() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        TIMManager server = TIMManager.getInstance();

        step("6. offline pushes, shown by TellanorApplication's listener");
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String push : new String[] {text("game tonight?"), "{\"type\":\"Voice\"}", "{\"type\":\"Image\"}"}) {
            server.pushOffline(push);
            // Each push is read back from the notification with id 1, so the line shows the text
            // the listener made for that push.
            java.lang.System.out.println(push + " -> notification: "
                    + shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT));
        }

        // Delivered before any login; the login step below shows what reaches the account.
        server.deliver(System, "admin", "alice", text("welcome"));
        server.deliver(C2C, "bob", "alice", text("hi alice"), text("are you there?"));
        server.deliver(C2C, "carol", "alice", text("game tonight?"));

        step("1. login as alice: her conversations sync");
        ImCore.Login(1400000000, "36862", "alice", "sig-alice");

        step("2. bob sends two messages at once");
        server.deliver(C2C, "bob", "alice", text("ping"), text("pong"));

        step("3. conversations with history");
        ImCore.ImGetConversation();

        step("4. send to carol");
        ImCore.ImSendMessageToUser("carol", text("yes, at eight"), "1700000000123");

        step("5. nickname and avatar, mark bob read, list again");
        ImCore.ImSetSelfNickName("Alice");
        ImCore.ImSetSelfAvatar("http://avatar.example/alice.png");
        ImCore.SetReadConverstation("bob");
        ImCore.ImGetConversation();

        step("5. blacklist bob: his conversation goes and his message does not arrive; then unblock");
        // One message from the blocked sender is delivered while blocked and one after unblocking,
        // so the two outcomes can be compared.
        ImCore.AddToBlackList("bob");
        server.deliver(C2C, "bob", "alice", text("blocked?"));
        ImCore.RemoveByBlackList("bob");
        server.deliver(C2C, "bob", "alice", text("back again"));

        step("5. delete the conversations with bob and carol, list again");
        ImCore.DelConverstationById("bob");
        ImCore.DelConverstationById("carol");
        ImCore.ImGetConversation();

        step("5. logged in elsewhere, then logout fails");
        server.kickOffline();
        ImCore.ImLogout();

        step("5. log in again; the signature expires and is refused after");
        ImCore.Login(1400000000, "36862", "alice", "sig-alice");
        // The signature expires between two logins with the same signature, so the second login
        // uses the expired one.
        server.expireUserSig();
        ImCore.Login(1400000000, "36862", "alice", "sig-alice");

        step("carol's side: log in, answer alice; alice's nickname and avatar show");
        ImCore.Login(1400000000, "36862", "carol", "sig-carol");
        ImCore.ImSendMessageToUser("alice", text("see you"), "1700000000456");
        ImCore.ImGetConversation();
        // Drained here because no further step runs before the final logout.
        ShadowLooper.idleMainLooper();
        ImCore.ImLogout();
    }
}
