/*
 * Drives ImCore's static entry points after AppActivity has started. TIMManager's deliver,
 * kickOffline and expireUserSig play other users and the server, and ShadowImCore.calls records
 * each engine callback as a string array with the callback name first. The helpers filter those
 * records and flatten a conversation-and-history result into one comparable row. Each test logs
 * users in and out in turn; messages left for a user are seen when that user logs in later.
 */
package cn.tellanor.client.im;

import static com.tencent.TIMConversationType.C2C;
import static com.tencent.TIMConversationType.System;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.steamingnow.shadows.ShadowImCore;

import com.alibaba.fastjson.JSON;
import com.tencent.TIMManager;
import com.tencent.TIMRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The engine drives ImCore after AppActivity has started; other users' messages come through deliver. */
@RunWith(RobolectricTestRunner.class)
public class ImCoreTest {
    /**
     * The same manager the production code uses; tests push messages and events through it.
     */
    private final TIMManager server = TIMManager.getInstance();

    @Before
    public void engineStarts() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Callbacks from starting AppActivity are dropped so each test sees only its own.
        ShadowImCore.calls.clear();
    }

    private static String text(String s) {
        // s is inserted as is, so it must hold no quote or backslash to stay valid JSON.
        return "{\"type\":\"Text\",\"text\":\"" + s + "\"}";
    }

    private static void login(String user) {
        // Uses a fixed app id and account type and a signature derived from the user. The
        // empty-signature test below gets a refusal instead.
        ImCore.Login(1400000000, "36862", user, "sig-" + user);
    }

    private static String[] last() {
        // Throws when no callback has been recorded yet.
        return ShadowImCore.calls.get(ShadowImCore.calls.size() - 1);
    }

    private static List<String[]> received(String name) {
        List<String[]> list = new ArrayList<>();
        for (String[] call : ShadowImCore.calls) {
            if (call[0].equals(name)) {
                list.add(call);
            }
        }
        return list;
    }

    /** A ConverstionAndHistory result as "peer unread nickname avatar | text/from/isSelf ... | isLast". */
    private static String row(String[] call) {
        // Only the first conversation of the result is read. Its messages come newest first.
        ChatConversationEntity conversation = JSON.parseArray(call[1], ChatConversationEntity.class).get(0);
        StringBuilder row = new StringBuilder(conversation.getId() + " " + conversation.getUnreadnum() + " "
                + conversation.getNickname() + " " + conversation.getAvatar() + " |");
        for (ChatMessageEntity message : JSON.parseArray(call[2], ChatMessageEntity.class)) {
            row.append(" ").append(message.getText()).append("/").append(message.getFrom()).append("/").append(message.getIsSelf());
        }
        // "bob 2  null | pong/bob/0 ping/bob/0 | true" has a double space because the nickname is
        // empty and the avatar is null. Each message is text/sender/isSelf, and the result ends
        // with the isLast flag.
        return row + " | " + call[3];
    }

    @Test
    public void loginSucceedsAndARefusalGivesTheSdksCodeAndText() {
        ImCore.Login(1400000000, "36862", "ann", "");
        // An empty signature is refused with the SDK's 6017 code and its text.
        assertArrayEquals(new String[] {"LoginError", "6017", "invalid parameters"}, last());
        login("ann");
        assertArrayEquals(new String[] {"LoginSuccess"}, last());
    }

    @Test
    public void aBatchFromAnotherUserReachesTheEngineOnceAndRefreshesTheList() {
        login("ben");
        server.deliver(C2C, "bob", "ben", text("ping"), text("pong"));

        // Both messages of one delivery reach the engine in a single MessageJson call.
        assertEquals(1, received("MessageJson").size());
        List<ChatMessageEntity> got = JSON.parseArray(received("MessageJson").get(0)[1], ChatMessageEntity.class);
        assertEquals("ping pong", got.get(0).getText() + " " + got.get(1).getText());
        assertEquals(0, got.get(0).getIsSelf());
        assertEquals("bob", got.get(0).getConversation());
        assertEquals("bob 2  null | pong/bob/0 ping/bob/0 | true", row(last()));
    }

    @Test
    public void eachConversationComesWithItsHistoryAndNoneClearsTheList() {
        login("cy");
        ImCore.ImGetConversation();
        // With no conversations, the only callback is the clear-list one.
        assertArrayEquals(new String[] {"ClearConverstationList"}, last());

        server.deliver(C2C, "bob", "cy", text("one"), text("two"));
        server.deliver(C2C, "dan", "cy", text("three"));
        ShadowImCore.calls.clear();
        ImCore.ImGetConversation();

        // One callback per conversation, and only the last is flagged with isLast true.
        assertEquals(2, ShadowImCore.calls.size());
        assertEquals("bob 2  null | two/bob/0 one/bob/0 | false", row(ShadowImCore.calls.get(0)));
        assertEquals("dan 1  null | three/dan/0 | true", row(ShadowImCore.calls.get(1)));
    }

    @Test
    public void loginSyncSkipsTheSystemConversationAndFlagsTheLast() {
        // Messages are queued before eve logs in, so the login sync reports them. The System
        // conversation is left out of the two rows.
        server.deliver(System, "admin", "eve", text("welcome"));
        server.deliver(C2C, "bob", "eve", text("hi"));
        server.deliver(C2C, "dan", "eve", text("yo"));
        login("eve");

        List<String[]> rows = received("ConverstionAndHistory");
        assertEquals(2, rows.size());
        assertEquals("bob 1  null | hi/bob/0 | false", row(rows.get(0)));
        assertEquals("dan 1  null | yo/dan/0 | true", row(rows.get(1)));
    }

    @Test
    public void aRefreshHandsOnTheConversationsItIsGiven() {
        login("fin");
        server.deliver(C2C, "bob", "fin", text("one"));
        server.deliver(C2C, "dan", "fin", text("two"));
        ShadowImCore.calls.clear();
        // Reads the listener registered on the manager's refreshListener field by reflection, to
        // call it with a chosen list.
        TIMRefreshListener listener = ReflectionHelpers.getField(server, "refreshListener");
        listener.onRefreshConversation(Collections.singletonList(server.getConversation(C2C, "dan")));

        // Only the given conversation is reported, not every conversation the user has.
        assertEquals(1, ShadowImCore.calls.size());
        assertEquals("dan 1  null | two/dan/0 | true", row(last()));
    }

    @Test
    public void sendingReportsItsTimeflagAndThePeerHoldsTheMessage() {
        ImCore.ImSendMessageToUser("gus", text("early"), "41");
        // Sending before login reports failure under the caller's timeflag "41", with 6014.
        assertArrayEquals(new String[] {"UpdateSendMsgStatus", "41", "6014", "not logged in"}, last());

        login("fay");
        ImCore.ImSendMessageToUser("gus", text("hello"), "42");
        // Success echoes timeflag "42" with code 0 and an empty message.
        assertArrayEquals(new String[] {"UpdateSendMsgStatus", "42", "0", ""}, last());

        login("gus");
        // The message stays on the server for the peer, so gus sees fay's conversation when
        // logging in.
        assertEquals("fay 1  null | hello/fay/0 | true", row(last()));
    }

    @Test
    public void nicknameAvatarAndReadStateReachTheList() {
        login("hal");
        ImCore.ImSetSelfNickName("Hal");
        ImCore.ImSetSelfAvatar("http://avatar.example/hal.png");
        ImCore.ImSendMessageToUser("ivy", text("hi"), "1");
        login("ivy");
        ImCore.ImSendMessageToUser("hal", text("hey"), "2");
        ImCore.SetReadConverstation("hal");
        ImCore.ImGetConversation();
        // The looper is drained so the nickname and avatar, set under hal's login, reach the row.
        ShadowLooper.idleMainLooper();

        // ivy's own message shows isSelf 1, and marking the conversation read leaves 0 unread.
        assertEquals("hal 0 Hal http://avatar.example/hal.png | hey/ivy/1 hi/hal/0 | true", row(last()));
    }

    @Test
    public void aPeerWhoHasNotWrittenComesWithTheLookedUpProfile() {
        login("pam");
        ImCore.ImSetSelfNickName("Pam");
        ImCore.ImSetSelfAvatar("http://avatar.example/pam.png");
        login("quin");
        ImCore.ImSendMessageToUser("pam", text("hello"), "1");
        ImCore.ImGetConversation();
        ShadowLooper.idleMainLooper();
        // pam never wrote to quin, yet the row carries pam's nickname and avatar as set under
        // pam's own login.
        assertEquals("pam 0 Pam http://avatar.example/pam.png | hello/quin/1 | true", row(last()));
    }

    @Test
    public void blacklistDropsTheConversationAndMessagesUntilRemoved() {
        login("jo");
        server.deliver(C2C, "kim", "jo", text("one"));
        ImCore.AddToBlackList("kim");
        ShadowImCore.calls.clear();
        server.deliver(C2C, "kim", "jo", text("two"));
        ImCore.ImGetConversation();
        // Once kim is blocked, kim's earlier and later messages both leave the list empty.
        assertArrayEquals(new String[] {"ClearConverstationList"}, last());

        ImCore.RemoveByBlackList("kim");
        server.deliver(C2C, "kim", "jo", text("three"));
        // After removal, only the message sent after unblocking is counted.
        assertEquals("kim 1  null | three/kim/0 | true", row(last()));
    }

    @Test
    public void deletedConversationLeavesTheListAndLogoutFailsWhenOffline() {
        login("lea");
        server.deliver(C2C, "mo", "lea", text("x"));
        ImCore.DelConverstationById("mo");
        ImCore.ImGetConversation();
        assertArrayEquals(new String[] {"ClearConverstationList"}, last());

        ShadowImCore.calls.clear();
        ImCore.ImLogout();
        ImCore.ImLogout();
        // The first logout succeeds silently; only the second, made while offline, reports 6014.
        assertEquals(1, ShadowImCore.calls.size());
        assertArrayEquals(new String[] {"LogOutError", "6014", "not logged in"}, last());
    }

    @Test
    public void forcedOfflineAndExpiredSignatureReachTheEngine() {
        login("ned");
        // Each server event is raised while ned is logged in, and each reaches the engine as its
        // own callback.
        server.kickOffline();
        assertArrayEquals(new String[] {"OnForceOffline"}, last());
        login("ned");
        server.expireUserSig();
        assertArrayEquals(new String[] {"UserSigExpired"}, last());
    }
}
